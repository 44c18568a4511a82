/*
 * Abstract AsyncTask base that takes string parameters and yields a Bitmap.
 */
package com.syrarel.chankelibrary.xmpp;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public abstract class GetAvatarTask extends AsyncTask<String, Void, Bitmap> {
}
