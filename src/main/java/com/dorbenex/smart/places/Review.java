package com.dorbenex.smart.places;

/**
 * A review for a given place
 */
public class Review {
    private String authorName;
    private String authorUrl;
    private Integer rating;
    private String text;
    private Long time;

    /**
     * Ratings outside 0 to 5 inclusive are stored as null rather than clamped.
     */
    private final static int maxRating = 5;
    private final static int minRating = 0;

    /**
     * @param rating     - The rating in stars (between 0 and 5); any other value is stored as null
     * @param text       - The text of the review or null if none
     * @param authorName - The author's name or null if none
     * @param authorUrl  - The author's URL or null if none
     * @param time       - The time this review was posted; a negative value is stored as null
     */
    Review(int rating, String text, String authorName, String authorUrl, long time) {
        if (rating >= minRating && rating <= maxRating) {
            this.rating = rating;
        } else {
            this.rating = null;
        }

        this.text = text;
        this.authorName = authorName;
        this.authorUrl = authorUrl;
        // A negative time, such as the -1 default from JSON parsing, is stored as null.
        this.time = time < 0 ? null : time;
    }

    /**
     * Gets the name of the reviewer
     *
     * @return The name of the reviewer or null if none is reported
     */
    public String getAuthorName() {
        return authorName;
    }

    /**
     * Get the author's URL
     *
     * @return The author's URL or null if none
     */
    public String getAuthorUrl() {
        return authorUrl;
    }

    /**
     * Gets the rating for this review
     *
     * @return The rating for this review (between 0 and 5) or null if a bad rating was reported
     */
    public Integer getRating() {
        return rating;
    }

    /**
     * Gets the text content of this review
     *
     * @return The text content of this review
     */
    public String getText() {
        return text;
    }

    /**
     * Gets the time this review was posted
     *
     * @return The time this review was posted or null if none
     */
    public Long getTime() {
        return time;
    }
}
