package it.quamezo.db;

/** Marks a bean that carries uploaded images. */
public interface AddImgInterface {
}
