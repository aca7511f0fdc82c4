/*
 * Single-method callback that receives a selected ImageVectorBuilder item.
 */
package app.player;

public interface ItemSelectionListener {
    void onItemSelected(ImageVectorBuilder item);
}
