package ads.core;

import models.ImageData;

/**
 * extra is a models.CachedStringData, or null.
 */
public class AdMetadata {
    public ImageData icon;
    public Object extra;

    public ImageData getIcon() {
        return icon;
    }

    public Object getExtra() {
        return extra;
    }
}
