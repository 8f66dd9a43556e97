package fr.ixvitix.sk.test;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Application hôte des tests : elle reçoit le kit comme une application le reçoit
 */
@SpringBootApplication
public class TestApplication {
}
