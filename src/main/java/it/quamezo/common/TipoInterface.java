package it.quamezo.common;

/** Marks the beans that are an article type (category) of the catalogue. */
public interface TipoInterface {
}
