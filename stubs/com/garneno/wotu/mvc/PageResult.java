package com.garneno.wotu.mvc;

/**
 * Stand-in for the maker's framework page result, which no registry serves.
 */
public class PageResult {
}
