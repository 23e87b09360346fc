/*
 * Generic CRUD contract keyed by an int id, plus helpers that turn an Android Cursor into one or
 * many entities.
 */
package com.orange.pushstats.model;

import android.database.Cursor;

import java.util.List;

public interface IRepository<T> {
	void save(T entity);
    void update(T entity);
    void delete(int id);
	List<T> getAll();
	T getById(int id); 
	T convertCursorToOneObject(Cursor cursor);
    List<T> convertCursorToListObject(Cursor cursor);
    T convertCursorToObject(Cursor cursor);



}
