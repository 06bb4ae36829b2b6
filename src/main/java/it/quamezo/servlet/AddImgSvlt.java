package it.quamezo.servlet;

/**
 * Marks the servlets whose forms upload images: their multipart requests keep the image files
 * (jpg, jpeg, png, gif, webp), which a save then moves to the bean's image folder.
 */
public interface AddImgSvlt {
}
