package ibase.rest.model.job.v2;

public enum JobType {
    /**
     * Gets or Sets FLOW.
     */
    FLOW("flow"),

    /**
     * Gets or Sets ALGORITHM.
     */
    ALGORITHM("algorithm");

    private String value;

    JobType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints the lowercase value, "flow" or "algorithm", not the constant name.
        return String.valueOf(value);
    }
}
