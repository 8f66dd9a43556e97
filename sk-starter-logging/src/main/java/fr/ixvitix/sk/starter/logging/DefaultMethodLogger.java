/*
 * Formats the begin and end entries for an intercepted method by joining the three configured
 * patterns with fixed fragments. The class name and method name always come first as parameters.
 * Each optional fragment (arguments, time, response) is appended only when its value is non-null,
 * so the placeholders stay in step with the parameters.
 */
package fr.ixvitix.sk.starter.logging;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

public class DefaultMethodLogger implements MethodLogger{

    public static final String BEGIN_NOARGS = "()";

    public static final String BEGIN_ARGS = "({})";

    public static final String END_TIME = "[{}ms]";

    private String beginClassMethod;

    private String endClassMethod;

    private String endResponse;

    public DefaultMethodLogger(final String beginClassMethod, final String endClassMethod, final String endResponse) {
        this.beginClassMethod = beginClassMethod;
        this.endClassMethod = endClassMethod;
        this.endResponse = endResponse;
    }

    @Override
    public void logBegin(Logger logger, Level level, String className, String methodName, Object[] args) {
        // A null logger makes both methods do nothing.
        if(logger != null) {
            // Only a null array selects the no-arguments form. A method with no parameters still
            // gives an empty array, so it goes through BEGIN_ARGS.
            if (args == null) {
                logger.log(level, beginClassMethod + BEGIN_NOARGS, className, methodName);
            }else{
                logger.log(level, beginClassMethod + BEGIN_ARGS, className, methodName, args);
            }
        }
    }

    @Override
    public void logEnd(Logger logger, Level level, String className, String methodName, Long time, Object response) {
        if(logger != null){
            // Time comes before response in both the pattern and the parameters: for 12 ms and no
            // response, the end pattern is followed by [12ms].
            if(response == null){
                if(time == null){
                    logger.log(level, endClassMethod, className, methodName);
                }else{
                    logger.log(level, endClassMethod + END_TIME, className, methodName, time);
                }
            }else{
                if(time == null){
                    logger.log(level, endClassMethod + endResponse, className, methodName, response);
                }else{
                    logger.log(level, endClassMethod + END_TIME + endResponse, className, methodName, time, response);
                }
            }
        }
    }
}
