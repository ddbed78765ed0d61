/*
 * Fetches the server's skin categories once on an IO thread, then on the main thread appends them
 * to a field list and their names to the list view's adapter in the same order, so a tapped row's
 * position picks the matching category, whose name, id and remark open its detail screen. The
 * request is disposed when the screen is destroyed.
 */
package com.lorrelix.skin.category;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.NewSkinListEntity;
import com.lorrelix.baseapp.EffectHelper;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.skin.detail.SkinCategoryDetailActivity;
import com.lorrelix.softkeyboard.iran.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * All skin categories of the server, by name; a tap opens the category's skins.
 */
public class SkinCategoryActivity extends BaseActivity {
    private static final String CATEGORIES_URL = "https://ime-skin.example/api/skin/get_categories/";
    private static final int MAX_CATEGORIES = 100;

    private final List<NewSkinListEntity.DataBean.CategoriesBean> categories = new ArrayList<>();
    private Disposable request;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_category);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.category_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Rows and categories are only ever added together in the callback below, so the
            // position indexes the same category.
            NewSkinListEntity.DataBean.CategoriesBean category = categories.get(position);
            SkinCategoryDetailActivity.launch(this, category.getName(), category.getId(), category.getRemark());
        });
        request = Observable.fromCallable(() -> {
                    // execute() blocks, which is allowed here because subscribeOn runs this
                    // callable on the IO scheduler.
                    Response<NewSkinListEntity> response = ApiClient.getApi().getNewSkinList(CATEGORIES_URL, 1, MAX_CATEGORIES, 0, "ir",
                            ApiClient.getVersionCode(), ApiClient.getRegion(), "com.lorrelix.softkeyboard.iran", EffectHelper.yearClass).execute();
                    NewSkinListEntity entity = response.body();
                    // No body or a result code other than 0 yields an empty list, so the screen
                    // simply stays empty.
                    return entity != null && entity.getResult() == 0 ? entity.getData().getCategories()
                            : new ArrayList<NewSkinListEntity.DataBean.CategoriesBean>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    categories.addAll(result);
                    for (NewSkinListEntity.DataBean.CategoriesBean category : result) {
                        adapter.add(category.getName());
                    }
                }, error -> {
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            // Disposing stops a late result from reaching a destroyed screen's views.
            request.dispose();
        }
    }
}
