package com.ralvevo;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The device's pictures as the system picker hands them out: content://media/…/N, with the file's path in _data. */
public class PictureProvider extends ReadOnlyProvider {

	static final List<String> files = new ArrayList<String>();

	/** Puts a copy of a server picture on the device and returns its picker uri. */
	static Uri addPicture(String name) throws Exception {
		File file = File.createTempFile("picked", ".png");
		file.deleteOnExit();
		Files.copy(new File("stubs/server/pics", name).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		files.add(file.getPath());
		return Uri.parse("content://media/external/images/media/" + (files.size() - 1));
	}

	static void install() {
		files.clear();
		Robolectric.setupContentProvider(PictureProvider.class, "media");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { files.get(Integer.parseInt(uri.getLastPathSegment())) });
		return cursor;
	}
}
