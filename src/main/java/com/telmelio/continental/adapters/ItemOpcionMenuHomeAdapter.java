package com.telmelio.continental.adapters;

/**
 * Only the type of HomeFragment's unused adapterOpcionesMenu field: the giro menu is built by hand
 * from item_opcion_menu_home into linLayMenu, so nothing constructs this class.
 */
public class ItemOpcionMenuHomeAdapter {
}
