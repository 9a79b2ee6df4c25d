package jms.de;

import jms.graphics.GenericThumbnail;

/**
 * For sending files one by one when loading ....
 */
public interface FilesLoaderObserver {
    /**
     * Called once per loaded file, then once with null to mark the end of loading.
     */
    public void update(GenericThumbnail thumbnail);
    /**
     * Prefixed as-is to icon file names, so it must end with its separator.
     */
    public String getIconPath();
}
