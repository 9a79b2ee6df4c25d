package jms.graphics;

import java.awt.event.ActionEvent;

/** Listener interface used by GenericThumbnail
 * related events.
 */
public interface ThumbnailListener{

    /** define action to perform when thumbnail if focused in the viewer.
     */
    public void thumbnailEntered(ActionEvent evt);

    /** define action to perform when thumbnail if unfocused in the viewer
     */
    public void thumbnailExited(ActionEvent evt);

    /** define action to perform when thumbnail if deleted from the viewer.
     */
    public void thumbnailDelete(ActionEvent evt);

    /** define action to perform when properties button is pressed.
     */
    public void thumbnailProperties(ActionEvent evt);

}
