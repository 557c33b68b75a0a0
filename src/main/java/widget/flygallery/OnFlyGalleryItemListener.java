package widget.flygallery;

/**
 * Callbacks from the fly gallery; each one receives a FlyGalleryItem index, not the item itself.
 */
public interface OnFlyGalleryItemListener {
	
	/**
	 * Triggered by a click on a FlyGalleryItem.
	 * 
	 * @param position The index of the clicked FlyGalleryItem.
	 */
	void onItemClick(int position);
	
	/**
	 * Triggered when a new FlyGalleryItem is selected.
	 * 
	 * @param position The index of the newly selected FlyGalleryItem.
	 */
	void onItemChange(int position);
	
	/**
	 * Triggered when the end of the FlyGalleryItems is reached.
	 * 
	 * @param position The index of the last FlyGalleryItem.
	 */
	void onItemEnd(int position);
}
