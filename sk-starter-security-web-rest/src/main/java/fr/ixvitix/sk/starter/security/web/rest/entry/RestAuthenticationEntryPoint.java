/*
 * Turns an unauthenticated access to a protected resource into a JSON error written straight to
 * the servlet response, outside any controller. A ClientException carrying the
 * authentication-failure problem type is handed to RestExceptionHelper, and the status code and
 * string body it returns are copied onto the response.
 */
package fr.ixvitix.sk.starter.security.web.rest.entry;

import fr.ixvitix.sk.starter.exception.web.ClientException;
import fr.ixvitix.sk.starter.exception.web.CommonProblemType;
import fr.ixvitix.sk.starter.rest.exception.RestExceptionHelper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.stereotype.Component;

/**
 * Entrypoint pour une architecture REST. Appelé lors d'une tentative d'accès non authentifiée à une ressource protégée.
 */
@Component
public class RestAuthenticationEntryPoint implements AuthenticationEntryPoint {

    private static final Logger LOGGER = LogManager.getLogger();

	private static final String UNAUTH_LOG_MESSAGE = "Réception d'une requête HTTP non authentifiée. Veuillez vous authentifier.";
    private final RestExceptionHelper helper;

	public RestAuthenticationEntryPoint(RestExceptionHelper helper) {
		this.helper = helper;
	}

	@Override
	public void commence(HttpServletRequest request,
			HttpServletResponse response, AuthenticationException authException)
			throws IOException, ServletException {

        // The exception and its stack trace are logged only when debug is enabled, though still at
        // warn level; otherwise only the fixed message is logged.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.warn(UNAUTH_LOG_MESSAGE, authException);
        } else {
            LOGGER.warn(UNAUTH_LOG_MESSAGE);
        }

		ResponseEntity<String> re = helper.responseEntityWithStringBody(new ClientException(CommonProblemType.ECHEC_AUTHENTIFICATION));
		// The status is set before anything is written, because once the writer commits the
		// response the status can no longer change.
		response.setStatus(re.getStatusCodeValue());
		// The content type is set before getWriter is called, so the UTF-8 charset governs the
		// writer's encoding.
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(re.getBody());
	}

}
