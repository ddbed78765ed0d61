package com.lorrelix.pic.tenor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.SearchResult;
import com.lorrelix.api.model.TenorResp;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.ime.area.InputAreaHelper;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.pic.EmojiManager;
import com.lorrelix.pic.model.Gif;
import com.lorrelix.pic.util.GifStorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The GIF search panel: a search field above the keys. While it shows, the keyboard types into the
 * field (getInputConnection) instead of the editor; ✕ closes the search. The typed word is searched
 * on the server and the matching GIFs show under the field; a tap sends one to the editor.
 */
public class GifSearchView extends FrameLayout {

    private static boolean searchShowing;

    private EditText searchField;
    private InputConnection inputConnection;
    private EmojiManager softKeyboard;
    private LinearLayout results;

    public GifSearchView(Context context) {
        super(context);
        build();
    }

    public GifSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    /** Whether a GIF search panel is open. */
    public static boolean isSearchShowing() {
        return searchShowing;
    }

    private void build() {
        setId(com.lorrelix.softkeyboard.iran.R.id.search_root);
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        searchField = new EditText(getContext());
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        row.addView(searchField, new LinearLayout.LayoutParams(0, -2, 1));
        TextView close = new TextView(getContext());
        close.setText("✕");
        close.setTextSize(18);
        close.setPadding(24, 16, 24, 16);
        close.setOnClickListener(v -> {
            if (softKeyboard != null) {
                softKeyboard.closeGifSearch(true);
            }
        });
        row.addView(close, new LinearLayout.LayoutParams(-2, -2));
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(row);
        HorizontalScrollView strip = new HorizontalScrollView(getContext());
        results = new LinearLayout(getContext());
        results.setId(com.lorrelix.softkeyboard.iran.R.id.gif_search_results);
        strip.addView(results);
        column.addView(strip);
        addView(column, new LayoutParams(-1, -2, Gravity.TOP));
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
    }

    /** Asks the server for GIFs matching the word; the answer to the word still in the field is shown. */
    private void search(String query) {
        results.removeAllViews();
        if (query.trim().isEmpty()) {
            return;
        }
        ApiClient.getApi().searchTenorGifs(TenorUtil.SEARCH_URL, Collections.emptyMap(), query, TenorUtil.LIMIT, "")
                .enqueue(new Callback<TenorResp<SearchResult>>() {
                    @Override
                    public void onResponse(Call<TenorResp<SearchResult>> call, Response<TenorResp<SearchResult>> response) {
                        if (response.body() != null) {
                            post(() -> show(query, response.body().getResults()));
                        }
                    }

                    @Override
                    public void onFailure(Call<TenorResp<SearchResult>> call, Throwable t) {
                        post(() -> {
                            if (query.equals(searchField.getText().toString())) {
                                ToastUtil.show(getContext(), com.lorrelix.softkeyboard.iran.R.string.opera_fail);
                            }
                        });
                    }
                });
    }

    /** Shows the GIFs found for the query, while it is still the one in the field. */
    private void show(String query, List<SearchResult> found) {
        if (!query.equals(searchField.getText().toString())) {
            return;
        }
        for (SearchResult result : found) {
            ImageView item = new ImageView(getContext());
            int size = (int) (64 * getResources().getDisplayMetrics().density);
            ImageLoader.loadUrl(getContext(), result.getPreview() != null ? result.getPreview() : result.getUrl(), 0, item);
            item.setOnClickListener(v -> send(result));
            results.addView(item, new LinearLayout.LayoutParams(size, size));
        }
    }

    /** Fetches the picked GIF into the GIF folder (tenor/<id>.gif) and sends it to the editor. */
    private void send(SearchResult result) {
        File file = new File(GifStorageUtils.getGifDir(getContext()) + "/tenor", result.getId() + ".gif");
        ApiClient.getApi().fetchUrl(result.getUrl())
                .subscribeOn(Schedulers.io())
                .map(body -> {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(body.bytes());
                    }
                    return file;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> {
                    if (softKeyboard != null) {
                        softKeyboard.sendGif(new Gif(saved), false);
                    }
                }, error -> ToastUtil.show(getContext(), com.lorrelix.softkeyboard.iran.R.string.opera_fail));
    }

    public void setSoftKeyboard(EmojiManager softKeyboard) {
        this.softKeyboard = softKeyboard;
    }

    /** Opens the search: the field takes the keyboard's input. */
    public void show() {
        setVisibility(VISIBLE);
        searchShowing = true;
        InputAreaHelper.setInternalInput(true);
        String lastQuery = TenorUtil.getLastQuery();
        if (lastQuery != null) {
            searchField.setText(lastQuery);
        }
        searchField.requestFocus();
    }

    /** Clears the query. */
    public void reset() {
        searchField.setText("");
    }

    /** The connection to the search field the keyboard commits to while searching. */
    public InputConnection getInputConnection() {
        if (inputConnection == null) {
            inputConnection = searchField.onCreateInputConnection(new EditorInfo());
        }
        return inputConnection;
    }

    /** Keeps the panel inside the keyboard's side and bottom padding. */
    public void applyInsets(int left, int right, int bottom) {
        setPadding(left, getPaddingTop(), right, bottom);
    }

    /** The panel is closed: the keyboard types into the editor again; the query is kept for the next search. */
    public void release() {
        searchShowing = false;
        InputAreaHelper.setInternalInput(false);
        inputConnection = null;
        TenorUtil.setLastQuery(searchField.getText().toString());
        searchField.setText("");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        searchShowing = false;
        InputAreaHelper.setInternalInput(false);
    }
}
