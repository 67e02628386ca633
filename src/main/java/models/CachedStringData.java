package models;

/**
 * Text to be fetched from url; pending until its data is set.
 */
public class CachedStringData {
    public final String url;
    public String data;

    public CachedStringData(String url) {
        this.url = url;
    }

    public boolean isPending() {
        return data == null;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
