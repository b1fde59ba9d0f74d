/**
 * Stand-in for com.zhihu.matisse.SelectionCreator (not served by any registry): collects the
 * picker options and opens the system image picker for a request code.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.Set;

public final class SelectionCreator {

    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    // The system picker draws its own list: these options have nothing to change there.

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine engine) {
        return this;
    }

    public SelectionCreator showPreview(boolean showPreview) {
        return this;
    }

    /** Opens the system picker; the result arrives in the activity's onActivityResult. */
    public void forResult(int requestCode) {
        // This stub opens the system picker, not the library's own picker screen, so maxSelectable
        // only allows multiple picks and caps nothing.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.toString();
        }
        intent.setType(commonType(types));
        if (types.length > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        }
        if (maxSelectable > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** "image/*" when all types are images, the one type when there is one, else any type. */
    private static String commonType(String[] types) {
        if (types.length == 1) {
            return types[0];
        }
        String prefix = null;
        for (String type : types) {
            String top = type.substring(0, type.indexOf('/') + 1);
            if (prefix == null) {
                prefix = top;
            } else if (!prefix.equals(top)) {
                return "*/*";
            }
        }
        return prefix == null ? "*/*" : prefix + "*";
    }
}
