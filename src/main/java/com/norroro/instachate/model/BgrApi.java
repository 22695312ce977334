/*
 * Builds one Retrofit client for the BgrService calls on the first request and then reuses it,
 * with Gson turning each JSON response into BgrPhotoRecents or BgrPhotoCategories. Recent and
 * category lists come in pages: the first call has no cursor, and each later call passes the
 * last_pos of the page before.
 */
package com.norroro.instachate.model;

import com.norroro.instachate.ApplicationLoader;
import com.norroro.instachate.R;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The BGR backend. Its base URL is the string resource bgr_base_url. A page's "next" link carries
 * the last_pos cursor of the page after it.
 */
public class BgrApi {

    private static BgrService bgrService;

    public interface BgrService {

        @GET("recent")
        Call<BgrPhotoRecents> listRecentPhotos();

        /**
         * Sends recent?last_pos=CURSOR, resolved against the base URL.
         */
        @GET("recent")
        Call<BgrPhotoRecents> listRecentNextPhotos(@Query("last_pos") String lastPos);

        @GET("shuffle")
        Call<BgrPhotoRecents> listShufflePhotos();

        @GET("categories/{uuid}")
        Call<BgrPhotoCategories> listPhotoByCategories(@Path("uuid") String uuid);

        /**
         * The uuid is the BgrCategoryItem's and goes into the path, as in
         * categories/cats?last_pos=CURSOR.
         */
        @GET("categories/{uuid}")
        Call<BgrPhotoCategories> listNextPhotoByCategories(@Path("uuid") String uuid,
                                                           @Query("last_pos") String lastPos);
    }

    /**
     * synchronized so that two first callers cannot build two clients. ApplicationLoader's context
     * must exist, since the base URL is read from resources, and Retrofit needs that URL to end in
     * a slash.
     */
    public static synchronized BgrService getBgrService() {
        if (bgrService == null) {
            bgrService = new Retrofit.Builder()
                    .baseUrl(ApplicationLoader.getContext().getString(R.string.bgr_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(BgrService.class);
        }
        return bgrService;
    }
}
