/*
 * Backs up and restores app files through Android's backup helper framework, holding
 * UserDataMgr.lock around each pass to exclude other holders of that lock. A backup registers a
 * helper for registry.bin plus each plain file directly inside the users folder, named relative to
 * the files directory. A restore registers the helper with a fixed name list before handing off to
 * the framework.
 */
package com.valvilia.sexy;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import proguard.annotation.Keep;

@Keep
public class SexyBackupAgent extends BackupAgentHelper {
	public static void collectFiles(Context ctx, String subFolder, Vector<String> out) {
		File base = ctx.getFilesDir();
		if ( base == null )
			return;
		String baseName = base.getAbsolutePath();
		// The extra 1 skips the separator. Example: base /x/files and file /x/files/users/a give
		// users/a.
		int partialNameStartIndex = baseName.length() + 1;
		// listFiles returns null for a missing folder, so nothing is added.
		File[] subEntries = (new File(baseName, subFolder)).listFiles();
		if ( subEntries == null )
			return;
		for ( File file : subEntries )
		{
			// do not pick sub-folders
			if ( file.isDirectory() )
				continue;

			String name = file.getAbsolutePath();
			if ( name.length() > partialNameStartIndex )
			{
				out.add( name.substring(partialNameStartIndex) );
			}
		}
	}

	public void addUserFilesHelper(String[] filenames) {
		// Backup and restore data are matched by the userfiles key.
		addHelper("userfiles", new KeyedBackupHelper(this, filenames));
	}

	public String[] getBackupFiles() {
		Vector<String> files = new Vector<String>();
		files.add( "registry.bin" );
		collectFiles(this, "users", files);
		return files.toArray(new String[files.size()]);
	}

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
		synchronized (UserDataMgr.lock)
		{
			addUserFilesHelper( getBackupFiles() );
			super.onBackup(oldState, data, newState);
		}
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
		synchronized (UserDataMgr.lock)
		{
			addUserFilesHelper( new String[] { "filename" } );
			super.onRestore(data, appVersionCode, newState);
		}
	}
};
