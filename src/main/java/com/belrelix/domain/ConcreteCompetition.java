package com.belrelix.domain;

/**
 * A competition result as shown on the leaderboards: title and message, both already resolved
 * from the server's localisation keys.
 */
public class ConcreteCompetition {

    private String title;
    private String message;

    public ConcreteCompetition(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
