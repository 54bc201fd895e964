/*
 * Declares an empty class with no fields or methods.
 */
package com.dalberio.personalcenter.util;

public class ImageCache {
}
