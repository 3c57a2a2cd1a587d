/*
 * Declares the Retrofit endpoints for the resource service. Each method maps to one GET path
 * relative to the client's base URL and adds its arguments as query parameters. It returns an
 * unexecuted Call whose response body is read as a ResultData wrapping the named model. Several
 * paths are shared by two methods that differ only in which query key they send and which model
 * the body is parsed into, so the caller picks the lookup by choosing the method.
 */
package com.obtetix.lib.kika.request;

import com.obtetix.lib.kika.model.Emoji;
import com.obtetix.lib.kika.model.FlipFont;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.kika.model.LayoutList;
import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.PopularList;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.model.Theme;
import com.obtetix.lib.kika.model.ThemeList;
import com.obtetix.lib.kika.model.TitleList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface KikaApi {


    /**
     * 获取分类的资源列表
     * @param categoryKey 分类key
     */
    @GET("pre-categories/resources")
    Call<ResultData<ThemeList>> fetchCategoryThemes(@Query("categoryKey") String categoryKey);

    /**
     * Same path and query key as fetchCategoryThemes; only the body is parsed as a RecommendList
     * instead of a ThemeList.
     */
    @GET("pre-categories/resources")
    Call<ResultData<RecommendList>> fetchRecommend(@Query("categoryKey") String categoryKey);


    /**
     * 获取主题页数据
     */
    @GET("pre-home/theme/page")
    Call<ResultData<LayoutList>> fetchThemePage(@Query("themeCategoryKey") String categoryKey,
                                                @Query("positionCategoryKey") String subCategoryKey,
                                                @Query("count") int count);

    /**
     * 首页数据
     */
    @GET("pre-home/page")
    Call<ResultData<LayoutList>> fetchHomePage(@Query("themeCategoryKey") String categoryKey,
                                               @Query("positionCategoryKey") String subCategoryKey,
                                               @Query("count") int count);

    /**
     * Looks a launcher up by its key; fetchLauncherPkgName hits the same path with packageName
     * instead and reads the body as a Locker.
     */
    @GET("pre-resource/launcher")
    Call<ResultData<Launcher>> fetchLauncherByKey(@Query("launcherKey") String launcherKey);

    /**
     * 通过包名获取桌面资源
     * @param packageName
     */
    @GET("pre-resource/launcher")
    Call<ResultData<Locker>> fetchLauncherPkgName(@Query("packageName") String packageName);

    @GET("pre-resource/theme")
    Call<ResultData<Theme>> fetchTheme(@Query("themeKey") String themeKey);

    /**
     * The wallpaper endpoint's body is read as a Launcher here and as a Locker in
     * fetchWallpaperPkgName, depending on which query key is sent.
     */
    @GET("pre-resource/wallpaper")
    Call<ResultData<Launcher>> fetchWallpaperByKey(@Query("wallpaperKey") String wallpaperKey);

    @GET("pre-resource/wallpaper")
    Call<ResultData<Locker>> fetchWallpaperPkgName(@Query("packageName") String packageName);

    @GET("pre-resource/font")
    Call<ResultData<FlipFont>> fetchFlipFont(@Query("fontKey") String fontKey);

    @GET("pre-resource/emoji")
    Call<ResultData<Emoji>> fetchEmoji(@Query("emojiKey") String emojiKey);

    /**
     * Sends no query parameters and reads the body as a PopularList.
     */
    @GET("pre-resource/emojis")
    Call<ResultData<PopularList>> fetchEmojis();


    @GET("pre-resource/locker")
    Call<ResultData<Locker>> fetchLockerPkgName(@Query("packageName") String packageName);

    /**
     * Same locker path as fetchLockerPkgName, selected by lockerKey instead of packageName.
     */
    @GET("pre-resource/locker")
    Call<ResultData<Locker>> fetchLockerByKey(@Query("lockerKey") String lockerKey);

    /**
     * 锁屏返回的list
     */
    @GET("home/page")
    Call<ResultData<RecommendList>> fetchLockerAppList();

    /**
     * 通过title号获取标题和描述
     */
    @GET("title/getTitle")
    Call<ResultData<TitleList>> fetchItemTitle(@Query("type")String type);



}
