package it.quamezo.brt.api.json;

/**
 * Elemento della lista "holidays" di un punto PUDO BRT. Il programma non ne legge i campi.
 */
public class PUSPointHoliday {
}
