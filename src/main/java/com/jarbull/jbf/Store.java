/*
 * Keeps a string-to-string map in memory and mirrors it in the record store named at construction,
 * one record per key holding the key and value as two UTF strings. The constructor reads every
 * record back; each put writes through at once, opening and closing the store. recordIds remembers
 * which record holds each key, so putting a key again overwrites its record instead of adding one.
 */
package com.jarbull.jbf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * String map kept in one record store, a record per key, so each put survives a restart.
 */
public final class Store {
	private final String name;
	private final Hashtable values = new Hashtable();
	private final Hashtable recordIds = new Hashtable();

	public Store(String name) {
		this.name = name;
		try {
			// Created if absent; a failure here or while reading keeps whatever was read before
			// it.
			RecordStore rs = RecordStore.openRecordStore(name, true);
			RecordEnumeration records = rs.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				int id = records.nextRecordId();
				// Layout matches put: writeUTF of the key, then of the value.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
				String key = in.readUTF();
				values.put(key, in.readUTF());
				recordIds.put(key, new Integer(id));
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// null when the key was never stored
	public synchronized String get(String key) {
		return (String) values.get(key);
	}

	public synchronized void put(String key, String value) {
		// Memory is updated first, so get returns the value even when the write below fails; a
		// null key or value makes the Hashtable throw before any write.
		values.put(key, value);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(key);
			out.writeUTF(value);
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(name, true);
			Integer id = (Integer) recordIds.get(key);
			if (id == null) {
				// addRecord returns the new record's id, remembered so later puts of this key
				// overwrite it.
				recordIds.put(key, new Integer(rs.addRecord(data, 0, data.length)));
			} else {
				rs.setRecord(id.intValue(), data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
