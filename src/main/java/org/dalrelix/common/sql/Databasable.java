/*
 * Persistence contract: insert, update, delete and select, each free to throw any Exception.
 */
package org.dalrelix.common.sql;

/**
 * The Databasable interface
 */

public interface Databasable {

	public void insert() throws Exception;
	public void update() throws Exception;
	public void delete() throws Exception;
	public void select() throws Exception;
	
}
