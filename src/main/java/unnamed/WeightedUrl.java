package unnamed;

/** A base URL with its priority (lower is preferred) and its weight within that priority. */
public final class WeightedUrl {
    public final String url;
    public final int priority, weight;

    public WeightedUrl(String url, int priority, int weight) {
        this.url = url;
        this.priority = priority;
        this.weight = weight;
    }
}
