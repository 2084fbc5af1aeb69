package cn.telvebex.sdk.property;

/**
 * The base of every property that an EntitySchema holds for one child element.
 */
public abstract class Property {
}
