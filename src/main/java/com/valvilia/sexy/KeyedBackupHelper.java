/*
 * Backs up the files named by keys. Each restore first stores the entity's key in keys[0], so at
 * least one key is needed.
 */
package com.valvilia.sexy;

import android.app.backup.BackupDataInputStream;
import android.app.backup.FileBackupHelper;
import android.content.Context;

class KeyedBackupHelper extends FileBackupHelper {
	String[] keys;

	KeyedBackupHelper(Context ctx, String... keys) {
		super(ctx, keys);
		this.keys = keys;
	}

	@Override
	public void restoreEntity(BackupDataInputStream data) {
		keys[0] = data.getKey();
		super.restoreEntity(data);
	}

}
