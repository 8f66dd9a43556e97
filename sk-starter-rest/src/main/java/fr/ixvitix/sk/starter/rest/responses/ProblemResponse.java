/*
 * Gathers Problem objects into a list, dropping nulls, and hands callers only a read-only view of
 * it.
 */
package fr.ixvitix.sk.starter.rest.responses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProblemResponse {
    private final List<Problem> problems = new ArrayList<>();

    public static ProblemResponse of(Problem problem) {
        var problemResponse = new ProblemResponse();
        if (problem != null) {
            problemResponse.addProblem(problem);
        }
        return problemResponse;
    }

    public void addProblem(Problem problem) {
        if (problem != null) {
            problems.add(problem);
        }
    }

    public List<Problem> getProblems() {
        // The view is live, so problems added later still appear in it, but callers cannot modify
        // it.
        return Collections.unmodifiableList(problems);
    }
}
