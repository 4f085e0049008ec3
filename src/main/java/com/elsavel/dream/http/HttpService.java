/*
 * Declares the app's server calls as a Retrofit interface: each method is one HTTP request whose
 * verb, path and parameter names come from its annotations, and returns an RxJava Observable that
 * runs the request when subscribed and emits the response body parsed into the named bean. POST
 * methods are form-encoded, so @Field values travel in the body, while GET methods put @Query
 * values in the URL. Many endpoints come as overload pairs that differ only in whether end_id or
 * another value is present. A primitive parameter is always sent, so a separate signature is the
 * only way to leave it out. No state is kept here; the Retrofit instance that implements the
 * interface needs a converter for the beans and an RxJava 2 call adapter for the Observable return
 * type.
 */
package com.elsavel.dream.http;

import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.entity.AngelListBean;
import com.elsavel.dream.entity.CollectionClientBean;
import com.elsavel.dream.entity.CommentListBean;
import com.elsavel.dream.entity.CommentResultBean;
import com.elsavel.dream.entity.DreamAngelResult;
import com.elsavel.dream.entity.DreamNodeBean;
import com.elsavel.dream.entity.DreamNodeListBean;
import com.elsavel.dream.entity.FollowOrFansUserListBean;
import com.elsavel.dream.entity.GetDreamListResult;
import com.elsavel.dream.entity.InvitationDetailBean;
import com.elsavel.dream.entity.InvitationListBean;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.entity.MessageListBean;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.entity.SetDreamResult;
import com.elsavel.dream.entity.UnreadMessageBean;
import com.elsavel.dream.entity.UserProfileListBean;
import com.elsavel.dream.entity.VersionBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Every path starts with a slash, so Retrofit resolves it from the root of the base URL's host and
 * drops any path segment the base URL carries.
 */
public interface HttpService {

    /**
     * Credentials go in the form body, not the URL; login_type is sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("/userprofile/login")
    Observable<LoginBean> login(@Field("dream_number") String dream_number, @Field("password") String password, @Field("login_type") int login_type);

    /**
     * Same fields as login plus category, posted as a form body to the register path.
     */
    @FormUrlEncoded
    @POST("/userprofile/register")
    Observable<LoginBean> register(@Field("dream_number") String dream_number, @Field("password") String password, @Field("login_type") int login_type, @Field("category") String category);

    /**
     * Same path as the POST register above, but every value, including weixin_login_code, goes in
     * the query string; callers choose the variant by the arguments they pass.
     */
    @GET("/userprofile/register")
    Observable<LoginBean> register(@Query("weixin_login_code") String weixin_login_code, @Query("login_type") int login_type, @Query("category") String category);

    @FormUrlEncoded
    @POST("/userprofile/logout")
    Observable<BaseHttpResult> logout(@Field("user_id") long user_id);

    /**
     * Each of the following set methods posts to /userprofile/set with user_id and exactly one
     * other field. A null String is left out of the body entirely, so setEmail(5, null) sends only
     * user_id=5.
     */
    @FormUrlEncoded
    @POST("/userprofile/set")
    Observable<BaseHttpResult> setNickname(@Field("user_id") long user_id, @Field("name") String name);

    @FormUrlEncoded
    @POST("/userprofile/set")
    Observable<BaseHttpResult> setSex(@Field("user_id") long user_id, @Field("sex") int sex);

    @FormUrlEncoded
    @POST("/userprofile/set")
    Observable<BaseHttpResult> setHeadIcon(@Field("user_id") long user_id, @Field("icon") String icon);

    @FormUrlEncoded
    @POST("/userprofile/set")
    Observable<BaseHttpResult> setPhoneNumber(@Field("user_id") long user_id, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("/userprofile/set")
    Observable<BaseHttpResult> setEmail(@Field("user_id") long user_id, @Field("email") String email);

    @FormUrlEncoded
    @POST("/userprofile/changepassword")
    Observable<BaseHttpResult> changePassword(@Field("user_id") long user_id,@Field("old_password") String old_password,@Field("new_password") String new_password);

    /**
     * Each map entry becomes one form field. Retrofit rejects a null map, key or value with an
     * IllegalArgumentException, so absent fields must be left out of the map rather than mapped to
     * null; an empty map sends a body with no fields.
     */
    @POST("/userprofile/set")
    @FormUrlEncoded
    Observable<BaseHttpResult> updateUserInfo(
            @FieldMap Map<String, Object> fields);

    /**
     * sex is a primitive int, so it is always sent, even when only icon or name is meant to
     * change; a null icon or name is omitted.
     */
    @POST("/userprofile/set")
    @FormUrlEncoded
    Observable<BaseHttpResult> updateUserInfo(@Field("user_id") long user_id, @Field("icon") String icon, @Field("sex") int sex, @Field("name") String name);

    /**
     * Posts device details to the same profile path as the other set calls; null values are
     * dropped from the body.
     */
    @POST("/userprofile/set")
    @FormUrlEncoded
    Observable<BaseHttpResult> sendPhoneInfo(@Field("user_id") long user_id, @Field("phone_modle") String phone_modle, @Field("system_version") String system_version, @Field("app_version") String app_version);

    @POST("/userprofile/set")
    @FormUrlEncoded
    Observable<BaseHttpResult> sendToken(@Field("user_id") long user_id, @Field("device_token") String device_token, @Field("category") String category);

    /**
     * Posts to its own reset path rather than /userprofile/set.
     */
    @POST("/userprofile/dreamnumber/reset")
    @FormUrlEncoded
    Observable<BaseHttpResult> updateElsaVelNum(@Field("user_id") long user_id, @Field("dream_numebr") String dream_numebr);

    /**
     * Four overloads of this GET cover two optional values. view_user_id and end_id are
     * primitives, so omitting either needs its own signature. The query string follows parameter
     * order, e.g. user_id=1&type=0&end_id=40&limit=20 here.
     */
    @GET("/follow/user/get")
    Observable<FollowOrFansUserListBean> getFollowOrFansList(@Query("user_id") long user_id,@Query("type") int type,@Query("end_id") long end_id,@Query("limit") int limit);

    /**
     * Adds view_user_id to the query alongside user_id.
     */
    @GET("/follow/user/get")
    Observable<FollowOrFansUserListBean> getFollowOrFansList(@Query("user_id") long user_id,@Query("view_user_id") long view_user_id,@Query("type") int type,@Query("end_id") long end_id,@Query("limit") int limit);


    /**
     * Sends no end_id at all, not a zero.
     */
    @GET("/follow/user/get")
    Observable<FollowOrFansUserListBean> getFollowOrFansList(@Query("user_id") long user_id,@Query("type") int type,@Query("limit") int limit);

    @GET("/follow/user/get")
    Observable<FollowOrFansUserListBean> getFollowOrFansList(@Query("user_id") long user_id,@Query("view_user_id") long view_user_id,@Query("type") int type,@Query("limit") int limit);

    /**
     * The end_id variant; the overload below sends only user_id.
     */
    @GET("/explore/like/user/get")
    Observable<UserProfileListBean> getLikePerson(@Query("user_id") long user_id, @Query("end_id") long end_id);

    @GET("/explore/like/user/get")
    Observable<UserProfileListBean> getLikePerson(@Query("user_id") long user_id);

    /**
     * limit is a boxed Integer, so passing null drops it from the query while user_id and end_id
     * are still sent.
     */
    @GET("/explore/user/get")
    Observable<UserProfileListBean> getExploreUserList(@Query("user_id") long user_id, @Query("end_id") long end_id,@Query("limit") Integer limit);

    @GET("/explore/user/get")
    Observable<UserProfileListBean> getExploreUserList(@Query("user_id") long user_id,@Query("limit") Integer limit);

    /**
     * The profile response is parsed into LoginBean, the same type that login and register return.
     */
    @GET("/userprofile/get")
    Observable<LoginBean> getUserProfile(@Query("user_id") long user_id);

    /**
     * /dream/desc/set is also declared below with other field sets and with SetDreamResult or
     * BaseHttpResult as the body type. Which type is parsed depends only on the method called.
     */
    @FormUrlEncoded
    @POST("/dream/desc/set")
    Observable<LoginBean> setDream(@Field("user_id") long user_id, @Field("dream") String dream, @Field("is_public") int is_public);

    /**
     * All four values are primitives, so every request carries all four fields.
     */
    @FormUrlEncoded
    @POST("/collect/add")
    Observable<BaseHttpResult> setCollect(@Field("user_id") long user_id, @Field("invitation_id") long invitation_id, @Field("type") int type, @Field("category") int category);

    @GET("/invitation/client/get")
    Observable<InvitationListBean> getInvitationList(@Query("user_id") long user_id, @Query("category") int category);

    @GET("/invitation/client/get")
    Observable<InvitationListBean> getInvitationList(@Query("user_id") long user_id, @Query("category") int category, @Query("end_id") long end_id);

    /**
     * A null recommend_category is dropped from the query; user_id, category and end_id are always
     * sent.
     */
    @GET("/invitation/client/get")
    Observable<InvitationListBean> getInvitationListByCategory(@Query("user_id") long user_id, @Query("category") int category,@Query("end_id") long end_id,@Query("recommend_category") String recommend_category);

    @GET("/invitation/client/get")
    Observable<InvitationListBean> getInvitationListByCategory(@Query("user_id") long user_id, @Query("category") int category,@Query("recommend_category") String recommend_category);


    /**
     * The paged overload below puts end_id after limit, giving user_id=1&limit=20&end_id=99.
     */
    @GET("/follow/user/invitation")
    Observable<InvitationListBean> getFollowInvitationList(@Query("user_id") long user_id,@Query("limit") int limit);

    @GET("/follow/user/invitation")
    Observable<InvitationListBean> getFollowInvitationList(@Query("user_id") long user_id,@Query("limit") int limit,@Query("end_id") long end_id);

    @GET("/invitation/getbyid")
    Observable<InvitationDetailBean> getInvitationById(@Query("user_id") long user_id, @Query("invitation_id") long invitation_id);

    /**
     * invitation_id is a String here, and a null one is omitted from the query.
     */
    @GET("/invitationcomment/client/get")
    Observable<CommentListBean> getCommentList(@Query("invitation_id") String invitation_id);

    @GET("/invitationcomment/client/get")
    Observable<CommentListBean> getCommentList(@Query("invitation_id") String invitation_id, @Query("end_id") long end_id);

    /**
     * The shorter overload below leaves be_comment_userId and be_comment_id out of the body
     * entirely instead of sending zeros.
     */
    @FormUrlEncoded
    @POST("/invitationcomment/save")
    Observable<CommentResultBean> commentInvitation(@Field("invitation_id") String invitation_id, @Field("author_id") long author_id, @Field("type") int type, @Field("comment_userId") long comment_userId, @Field("be_comment_userId") long be_comment_userId, @Field("be_comment_id") long be_comment_id, @Field("comment") String comment);


    @FormUrlEncoded
    @POST("/invitationcomment/save")
    Observable<CommentResultBean> commentInvitation(@Field("invitation_id") String invitation_id, @Field("author_id") long author_id, @Field("type") int type, @Field("comment_userId") long comment_userId, @Field("comment") String comment);

    /**
     * Form encoding sends invitation_id as the given text and comment_id as decimal text.
     */
    @FormUrlEncoded
    @POST("/invitationcomment/delete")
    Observable<BaseHttpResult> deleteComment(@Field("invitation_id") String invitation_id, @Field("comment_id") long comment_id);

    @FormUrlEncoded
    @POST("/invitation/like")
    Observable<BaseHttpResult> setLike(@Field("invitation_id") long invitation_id, @Field("user_id") long user_id, @Field("type") int type);

    /**
     * Both user ids and type are primitives, so all three fields are always posted.
     */
    @FormUrlEncoded
    @POST("/follow/user/set")
    Observable<BaseHttpResult> setFollow(@Field("follow_user_id") long follow_user_id,@Field("be_follow_user_id") long be_follow_user_id, @Field("type") int type);

    /**
     * type is a String here, so a null type is omitted from the body.
     */
    @FormUrlEncoded
    @POST("/invitation/report")
    Observable<BaseHttpResult> report(@Field("invitation_id") long invitation_id,@Field("type") String type);


    @GET("/collect/page")
    Observable<InvitationListBean> getMyCollectInvitation(@Query("user_id") long user_id, @Query("limit") int limit);

    @GET("/collect/page")
    Observable<InvitationListBean> getMyCollectInvitation(@Query("user_id") long user_id, @Query("limit") int limit, @Query("end_id") long end_id);

    /**
     * Retrofit percent-encodes query values, so spaces and non-ASCII characters in keywords are
     * escaped before sending.
     */
    @GET("/invitation/search")
    Observable<InvitationListBean> searchInvitation(@Query("user_id") long user_id, @Query("keywords") String keywords);

    @GET("/invitation/search")
    Observable<InvitationListBean> searchInvitation(@Query("user_id") long user_id, @Query("end_id") long end_id, @Query("keywords") String keywords);

    /**
     * Named fields and the map's entries share one body. Fields are appended in parameter order,
     * with the map's entries placed between is_public and category. A map key that repeats a named
     * field adds a second entry rather than replacing it, and a null map value is rejected.
     */
    @FormUrlEncoded
    @POST("/dream/add")
    Observable<DreamNodeBean> addDreamNode(@Field("user_id") long user_id, @Field("user_dream_id") long user_dream_id, @Field("time") String time, @Field("type") int type,@Field("is_public") int is_public, @FieldMap Map<String, Object> fields,@Field("category") String category,@Field("has_music") int has_music);

    /**
     * Adds the music fields to the same request. music_time is a primitive and is always sent,
     * while null Strings among the music fields are dropped.
     */
    @FormUrlEncoded
    @POST("/dream/add")
    Observable<DreamNodeBean> addDreamNode(@Field("user_id") long user_id, @Field("user_dream_id") long user_dream_id, @Field("time") String time, @Field("type") int type,@Field("is_public") int is_public, @FieldMap Map<String, Object> fields,@Field("category") String category,@Field("has_music") int has_music,@Field("qqmusic_id") String qqmusic_id, @Field("music_name") String music_name,@Field("music_time") int music_time, @Field("singer") String singer,@Field("url") String url, @Field("pic") String pic,@Field("lrc") String lrc);

    /**
     * sort is sent as given; the overload below omits end_id.
     */
    @GET("/dreamangel/page")
    Observable<AngelListBean> getAngelList(@Query("user_id") long user_id, @Query("end_id") long end_id,@Query("sort") String sort);

    @GET("/dreamangel/page")
    Observable<AngelListBean> getAngelList(@Query("user_id") long user_id,@Query("sort") String sort);

    /**
     * Reads the same /dream/page path as getNodeList below, but without user_dream_id.
     */
    @GET("/dream/page")
    Observable<DreamNodeListBean> getDreamNodeList(@Query("user_id") long user_id, @Query("end_id") long end_id, @Query("sort") String sort);

    @GET("/dream/page")
    Observable<DreamNodeListBean> getDreamNodeList(@Query("user_id") long user_id,@Query("sort") String sort);

    @GET("/message/page")
    Observable<MessageListBean> getMessageList(@Query("user_id") long user_id);

    @GET("/message/page")
    Observable<MessageListBean> getMessageList(@Query("user_id") long user_id,@Query("end_id") long end_id);

    /**
     * A single GET keyed only by user_id.
     */
    @GET("/message/unread")
    Observable<UnreadMessageBean> checkUnreadMessage(@Query("user_id") long user_id);

    @FormUrlEncoded
    @POST("/message/read")
    Observable<BaseHttpResult> setRead(@Field("user_id") long user_id, @Field("read_message_type") int read_message_type);

    /**
     * dream_id is a boxed Long, so null omits it and leaves user_id and user_dream_id in the
     * query.
     */
    @GET("/dreamangel/dream/node/show")
    Observable<DreamAngelResult> getAngelListByDreamNodeId(@Query("user_id") long user_id,@Query("user_dream_id") long user_dream_id,@Query("dream_id") Long dream_id);

    @FormUrlEncoded
    @POST("/dream/content/delete")
    Observable<BaseHttpResult> deleteDream(@Field("user_id") long user_id, @Field("user_dream_id") long user_dream_id);

    @FormUrlEncoded
    @POST("/invitation/delete")
    Observable<BaseHttpResult> deleteInvitation(@Field("invitation_id") String invitation_id);

    /**
     * The editDream, finishDream and createNewDream pairs all post to /dream/desc/set. In each
     * pair the second form adds seven music fields. The wire names come from the annotations, not
     * the Java parameter names.
     */
    @FormUrlEncoded
    @POST("/dream/desc/set")
    Observable<SetDreamResult> editDream(@Field("user_id") long user_id, @Field("user_dream_id") long user_dream_id, @Field("dream") String dream, @Field("status") int status, @Field("ios_dream_font_colour") String ios_dream_font_colour,@Field("android_dream_font_colour") String android_dream_font_colour, @Field("ios_dream_background") String ios_dream_background, @Field("android_dream_background") String android_dream_background, @Field("is_public") int is_public,@Field("has_music") int has_music,@Field("category") String category);

    /**
     * Same as the overload above plus the music fields, with category moved to the end of the
     * body.
     */
    @FormUrlEncoded
    @POST("/dream/desc/set")
    Observable<SetDreamResult> editDream(@Field("user_id") long user_id, @Field("user_dream_id") long user_dream_id, @Field("dream") String dream, @Field("status") int status, @Field("ios_dream_font_colour") String ios_dream_font_colour,@Field("android_dream_font_colour") String android_dream_font_colur, @Field("ios_dream_background") String ios_dream_background, @Field("android_dream_background") String android_dream_background, @Field("is_public") int is_public,@Field("has_music") int has_music,@Field("qqmusic_id") String qqmusic_id, @Field("music_name") String music_name,@Field("music_time") int music_time, @Field("singer") String singer,@Field("url") String url, @Field("pic") String pic,@Field("lrc") String lrc,@Field("category") String category);


    /**
     * Sends the same field names as editDream, with status after is_public. Only body order
     * differs, not content.
     */
    @FormUrlEncoded
    @POST("/dream/desc/set")
    Observable<SetDreamResult> finishDream(@Field("user_id") long user_id, @Field("user_dream_id") long user_dream_id, @Field("dream") String dream, @Field("ios_dream_font_colour") String ios_dream_font_colour,@Field("android_dream_font_colour") String android_dream_font_colur, @Field("ios_dream_background") String ios_dream_background, @Field("android_dream_background") String android_dream_background, @Field("is_public") int is_public,@Field("status") int status,@Field("has_music") int has_music,@Field("category") String category);

    @FormUrlEncoded
    @POST("/dream/desc/set")
    Observable<SetDreamResult> finishDream(@Field("user_id") long user_id, @Field("user_dream_id") long user_dream_id, @Field("dream") String dream, @Field("ios_dream_font_colour") String ios_dream_font_colour,@Field("android_dream_font_colour") String android_dream_font_colur, @Field("ios_dream_background") String ios_dream_background, @Field("android_dream_background") String android_dream_background, @Field("is_public") int is_public,@Field("status") int status,@Field("has_music") int has_music,@Field("qqmusic_id") String qqmusic_id, @Field("music_name") String music_name,@Field("music_time") int music_time, @Field("singer") String singer,@Field("url") String url, @Field("pic") String pic,@Field("lrc") String lrc,@Field("category") String category);

    /**
     * Sends time and no user_dream_id, unlike the edit and finish variants.
     */
    @FormUrlEncoded
    @POST("/dream/desc/set")
    Observable<SetDreamResult> createNewDream(@Field("user_id") long user_id, @Field("dream") String dream, @Field("time") String time, @Field("ios_dream_font_colour") String ios_dream_font_colour,@Field("android_dream_font_colour") String android_dream_font_colur, @Field("ios_dream_background") String ios_dream_background, @Field("android_dream_background") String android_dream_background, @Field("is_public") int is_public,@Field("has_music") int has_music,@Field("category") String category);

    @FormUrlEncoded
    @POST("/dream/desc/set")
    Observable<SetDreamResult> createNewDream(@Field("user_id") long user_id, @Field("dream") String dream, @Field("time") String time, @Field("ios_dream_font_colour") String ios_dream_font_colour,@Field("android_dream_font_colour") String android_dream_font_colur, @Field("ios_dream_background") String ios_dream_background, @Field("android_dream_background") String android_dream_background, @Field("is_public") int is_public,@Field("has_music") int has_music,@Field("qqmusic_id") String qqmusic_id, @Field("music_name") String music_name,@Field("music_time") int music_time, @Field("singer") String singer,@Field("url") String url, @Field("pic") String pic,@Field("lrc") String lrc,@Field("category") String category);

    /**
     * This and addDreamNodeText both post to /dream/add. They differ only in sending image or
     * content, and neither sends is_public or category.
     */
    @FormUrlEncoded
    @POST("/dream/add")
    Observable<DreamNodeBean> addDreamNodeImage(@Field("user_id") long user_id, @Field("image") String image, @Field("type") int type, @Field("time") String time);

    @FormUrlEncoded
    @POST("/dream/add")
    Observable<DreamNodeBean> addDreamNodeText(@Field("user_id") long user_id, @Field("content") String content, @Field("type") int type, @Field("time") String time);

    /**
     * Shares its path with setNodeReadState below, which identifies the target by dream_id instead
     * of dream_angel_id.
     */
    @FormUrlEncoded
    @POST("/dreamangel/hasread")
    Observable<BaseHttpResult> setReplyState(@Field("user_id") long user_id,@Field("dream_angel_id") long dream_angel_id,@Field("has_read") int has_read);

    @GET("/dreamangel/getbydreamid")
    Observable<AngelListBean> getAngelListByNodeId(@Query("user_id") long user_id,@Query("dream_id") long dream_id);

    /**
     * Map entries are appended to the query after user_id. Null keys or values are rejected, so
     * optional filters must be left out of the map.
     */
    @GET("/dream/get")
    Observable<GetDreamListResult> getDreamList(@Query("user_id") long user_id,@QueryMap Map<String, Object> params);

    /**
     * Same path as getDreamNodeList, narrowed by user_dream_id; the overload below omits end_id.
     */
    @GET("/dream/page")
    Observable<DreamNodeListBean> getNodeList(@Query("user_id") long user_id,@Query("user_dream_id") long user_dream_id,@Query("end_id") long end_id,@Query("sort") String sort);

    @GET("/dream/page")
    Observable<DreamNodeListBean> getNodeList(@Query("user_id") long user_id,@Query("user_dream_id") long user_dream_id,@Query("sort") String sort);

    /**
     * Same path as getAngelList, narrowed by user_dream_id.
     */
    @GET("/dreamangel/page")
    Observable<AngelListBean> getAngelListOfDream(@Query("user_id") long user_id,@Query("user_dream_id") long user_dream_id,@Query("end_id") long end_id,@Query("sort") String sort);

    @GET("/dreamangel/page")
    Observable<AngelListBean> getAngelListOfDream(@Query("user_id") long user_id,@Query("user_dream_id") long user_dream_id,@Query("sort") String sort);

    /**
     * All music details go in the form body. music_time is always sent, and null Strings are
     * dropped.
     */
    @FormUrlEncoded
    @POST("/music/save")
    Observable<BaseHttpResult> addFavoriteMusic(@Field("user_id") long user_id, @Field("qqmusic_id") String qqmusic_id,@Field("music_name") String music_name, @Field("music_time") int music_time,@Field("singer") String singer, @Field("url") String url, @Field("pic") String pic, @Field("lrc") String lrc);

    /**
     * Same music fields as addFavoriteMusic plus a primitive type, posted to the general
     * collection path.
     */
    @FormUrlEncoded
    @POST("/collect/general/increase")
    Observable<BaseHttpResult> addGeneralCollection(@Field("user_id") long user_id,@Field("type") int type, @Field("qqmusic_id") String qqmusic_id,@Field("music_name") String music_name, @Field("music_time") int music_time,@Field("singer") String singer, @Field("url") String url, @Field("pic") String pic, @Field("lrc") String lrc);

    /**
     * The overload below adds end_id; this one sends only user_id.
     */
    @GET("/collect/general/page")
    Observable<CollectionClientBean> getCollectList(@Query("user_id") long user_id);

    @GET("/collect/general/page")
    Observable<CollectionClientBean> getCollectList(@Query("user_id") long user_id, @Query("end_id") long end_id);


    @GET("/music/client/get")
    Observable<MusicListBean> getFavoriteMusicList(@Query("user_id") long user_id,@Query("end_id") long end_id);

    @GET("/music/client/get")
    Observable<MusicListBean> getFavoriteMusicList(@Query("user_id") long user_id);

    /**
     * Checks one track by qqmusic_id, and the result is parsed as a MusicListBean.
     */
    @GET("/music/like")
    Observable<MusicListBean> queryIsLike(@Query("user_id") long user_id, @Query("qqmusic_id") String qqmusic_id);

    /**
     * user_id is a String here and is sent as given, so a null user_id is omitted from the body.
     */
    @FormUrlEncoded
    @POST("/dream/public")
    Observable<BaseHttpResult> setNodePublicState(@Field("user_id") String user_id, @Field("dream_id") long dream_id, @Field("is_public") int is_public);

    /**
     * Posts only user_id and is_public to /dream/desc/set and reads a plain BaseHttpResult.
     */
    @FormUrlEncoded
    @POST("/dream/desc/set")
    Observable<BaseHttpResult> setIsPublic(@Field("user_id") long user_id, @Field("is_public") int is_public);

    @FormUrlEncoded
    @POST("/music/delete")
    Observable<BaseHttpResult> deleteFavority(@Field("user_id") long user_id, @Field("qqmusic_id") String qqmusic_id);

    /**
     * Takes user_id as a String, like setNodePublicState.
     */
    @FormUrlEncoded
    @POST("/dream/del")
    Observable<BaseHttpResult> deleteDreamNode(@Field("user_id") String user_id, @Field("dream_id") long dream_id);


    @FormUrlEncoded
    @POST("/dreamangel/hasread")
    Observable<BaseHttpResult> setNodeReadState(@Field("user_id") long user_id,@Field("dream_id") long dream_id,@Field("has_read") int has_Read);

    /**
     * Takes no parameters, so every call requests the same fixed path.
     */
    @GET("/appconf/get")
    Observable<VersionBean> checkAppVersion();

}
