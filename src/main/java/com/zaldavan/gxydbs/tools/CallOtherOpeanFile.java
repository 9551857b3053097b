/*
 * Opens a file through an ACTION_VIEW intent whose MIME type comes from the file's extension, and
 * shows a toast when no installed app accepts it.
 */
package com.zaldavan.gxydbs.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;

import java.io.File;
import java.util.Locale;

/**
 * Opens a file in another app chosen by the file's type.
 */
public class CallOtherOpeanFile {

    public static void openFile(Context context, File file) {
        String name = file.getName();
        // Takes the text after the last dot, lower-cased; a name with no dot uses the whole name,
        // so "README" looks up "readme".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.call_other_opean_file_none, Toast.LENGTH_SHORT).show();
        }
    }
}
