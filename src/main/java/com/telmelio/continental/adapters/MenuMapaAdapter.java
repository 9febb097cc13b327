package com.telmelio.continental.adapters;

/**
 * Only the type of MapaFragment's unused adapterOpcionesMenu field: that menu is built by hand
 * from item_opcion_menu_mapa, so nothing constructs this class.
 */
public class MenuMapaAdapter {
}
