/*
 * Method-less base type; PeopleSearchRequest casts stored instances to SearchResultListener.
 */
package com.syledor.tapatalkpro.action;

public interface SearchListener {
}
