package fr.pcsoft.wdjava.ui.stroke;

/** Forme géométrique sans enfant (rect, path, polyline...). */
abstract class AttributeBase extends ShapeAttribute {
}
