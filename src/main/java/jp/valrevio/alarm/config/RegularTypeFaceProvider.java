/*
 * Supplies the zero_regular font as a Typeface, loading it through ResourcesCompat with the
 * injected context-scoped Context each time get() is called.
 */
package jp.valrevio.alarm.config;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.google.inject.Provider;

import javax.inject.Inject;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;

public class RegularTypeFaceProvider implements Provider<Typeface> {

    @Inject
    @ContextScoped
    private Context mContext;

    @Override
    public Typeface get() {
        return ResourcesCompat.getFont(mContext, R.font.zero_regular);
    }
}
