/*
 * An empty type, with no fields or methods, that News uses for its image list.
 */
package com.briralin.salarybarcompany.bean;

public class NewsImage {
}
