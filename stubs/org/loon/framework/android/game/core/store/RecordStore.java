// Stand-in for the LGame engine (not the real engine): named stores of numbered records, kept as
// files in the app's private storage so that they outlive the activity.
package org.loon.framework.android.game.core.store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.loon.framework.android.game.core.LSystem;

public class RecordStore {
	private final File dir;

	private RecordStore(File dir) {
		this.dir = dir;
	}

	public static RecordStore openRecordStore(String name, boolean create) throws IOException {
		File dir = new File(LSystem.getActivity().getFilesDir(), "rms_" + name);
		if (!dir.isDirectory() && !(create && dir.mkdirs()))
			throw new IOException("no record store " + name);
		return new RecordStore(dir);
	}

	public int getNumRecords() {
		int n = 0;
		while (new File(dir, String.valueOf(n + 1)).isFile())
			n++;
		return n;
	}

	public int addRecord(byte[] data, int offset, int len) throws IOException {
		int id = getNumRecords() + 1;
		write(id, data, offset, len);
		return id;
	}

	public void setRecord(int id, byte[] data, int offset, int len) throws IOException {
		if (id < 1 || id > getNumRecords())
			throw new IOException("no record " + id);
		write(id, data, offset, len);
	}

	public byte[] getRecord(int id) throws IOException {
		File f = new File(dir, String.valueOf(id));
		byte[] b = new byte[(int) f.length()];
		try (FileInputStream in = new FileInputStream(f)) {
			int off = 0, r;
			while (off < b.length && (r = in.read(b, off, b.length - off)) > 0)
				off += r;
		}
		return b;
	}

	/**
	 * Closing does nothing in this stub, so the store stays usable, unlike the MIDP record store
	 * API it copies, where a fully closed store throws on further use.
	 */
	public void closeRecordStore() {
	}

	private void write(int id, byte[] data, int offset, int len) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(id)))) {
			out.write(data, offset, len);
		}
	}
}
