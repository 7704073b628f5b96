package com.lorbefen.chatapp.service;

import android.content.Context;

import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.nebhale.jsonpath.JsonPath;

import java.io.File;

/**
 * Holds the single-use calls to the app server, one per route: each instance sends one request
 * (BaseService keeps it marked as working), so callers make a new one per call. Changes go as a
 * form body (POST), look-ups as query parameters (GET).
 */
public class Service {

    public static class SetPropertyService extends BaseService {

        private static final String ROUTE = "api/users/set_property";
        /**
         * The URL is fixed when the class loads, from SERVER_DOMAIN. Unlike generateImageUrl, it
         * never uses BaseService.serverUrl.
         */
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        public SetPropertyService(Context context, String property, String value) {
            // The token is read when the service is made, so each call must make a new instance
            // after sign-in.
            super(context, URL, ChatApp.getApp().getToken());
            getBodyParams().put("property", property);
            getBodyParams().put("value", value);
        }
    }

    /**
     * The answer's value is at $.data.property.
     */
    public static class GetPropertyService extends BaseService {

        private static final String ROUTE = "api/users/get_property";
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        public GetPropertyService(Context context, String property) {
            super(context, URL, ChatApp.getApp().getToken());
            // This is a look-up, so the property goes as a query parameter, not in the body.
            getUrlQueries().put("property", property);
        }
    }

    /**
     * One user's profile, at $.data.users[0] (empty when unknown).
     */
    public static class ProfileService extends BaseService {

        private static final String ROUTE = "api/users/search";
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        public ProfileService(Context context, String username) {
            super(context, URL, ChatApp.getApp().getToken());
            getUrlQueries().put("username", username);
        }
    }

    /**
     * Contacts matching a text, unpaged, on the radar's search route; type is "friends" or "all".
     */
    public static class SearchContactService extends BaseService {

        private static final String ROUTE = "api/contacts/search";
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        public SearchContactService(Context context, String key, String type) {
            super(context, URL, ChatApp.getApp().getToken());
            getUrlQueries().put("query", key);
            getUrlQueries().put("type", type);
        }
    }

    /**
     * One user's name sent to a route: contacts add, delete and block, report, close account.
     */
    static class UsernameService extends BaseService {

        UsernameService(Context context, String route, String username) {
            // The URL is built for each instance from the route, unlike the fixed URLs of the
            // other services.
            super(context, String.format("%s/%s", ChatApp.SERVER_DOMAIN, route), ChatApp.getApp().getToken());
            getBodyParams().put("username", username);
        }
    }

    public static class AddContactService extends UsernameService {

        public AddContactService(Context context, String username) {
            super(context, "api/contacts/add", username);
        }
    }

    public static class DeleteContactService extends UsernameService {

        public DeleteContactService(Context context, String username) {
            super(context, "api/contacts/delete", username);
        }
    }

    public static class BlockContactService extends UsernameService {

        public BlockContactService(Context context, String username) {
            super(context, "api/contacts/block", username);
        }
    }

    public static class ReportProfileService extends UsernameService {

        public ReportProfileService(Context context, String username) {
            super(context, "api/users/report", username);
        }
    }

    public static class CloseAccountService extends UsernameService {

        public CloseAccountService(Context context, String username) {
            super(context, "api/users/close_account", username);
        }
    }

    /**
     * Removes the profile photo, or the cover photo when cover is true.
     */
    public static class ResetUserPhotoService extends BaseService {

        private static final String ROUTE = "api/users/reset_photo";
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        public ResetUserPhotoService(Context context, String username, boolean cover) {
            super(context, URL, ChatApp.getApp().getToken());
            getBodyParams().put("username", username);
            // cover is sent as a boolean form value: false for the profile photo, true for the
            // cover.
            getBodyParams().put("cover", cover);
        }
    }

    /**
     * Sends the file as multipart; onSuccess gets the stored file's reference ($.data.file), the
     * value MediaService.generateImageUrl and the photo properties take, not the JSON body.
     */
    public static class UploadFileService extends BaseService {

        private static final String ROUTE = "api/media/upload";
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        public UploadFileService(Context context, File file) {
            super(context, URL, ChatApp.getApp().getToken());
            // The file is sent as a multipart part under the field name "file".
            getMultipart().put("file", file);
        }

        @Override
        public void execute(final CustomFutureCallBack callback) {
            super.execute(new CustomFutureCallBack() {
                @Override
                public void onSuccess(String result) {
                    // Only the reference reaches the caller, which is the value generateImageUrl
                    // and CreateMomentService take.
                    callback.onSuccess(JsonPath.compile("$.data.file").read(result, String.class));
                }

                @Override
                public void onFail(String message) {
                    // Failure and completion are passed through unchanged, so the caller's overlay
                    // handling still runs.
                    callback.onFail(message);
                }

                @Override
                public void onPostExecute() {
                    callback.onPostExecute();
                }
            });
        }
    }

    public static class AddClubService extends BaseService {

        private static final String ROUTE = "api/clubs/add";
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        public AddClubService(Context context, String name, String description, String photo, String background,
                              double latitude, double longitude) {
            super(context, URL, ChatApp.getApp().getToken());
            getBodyParams().put("name", name);
            getBodyParams().put("description", description);
            getBodyParams().put("photo", photo);
            getBodyParams().put("background", background);
            getBodyParams().put("latitude", latitude);
            getBodyParams().put("longitude", longitude);
        }
    }

    /**
     * Only the club's owner may update it.
     */
    public static class UpdateClubService extends BaseService {

        private static final String ROUTE = "api/clubs/update";
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        public UpdateClubService(Context context, int id, String name, String description, String photo, String background,
                                 double latitude, double longitude) {
            super(context, URL, ChatApp.getApp().getToken());
            // Every field is sent each time, so pass the current values for any the user left
            // unchanged.
            getBodyParams().put("id", id);
            getBodyParams().put("name", name);
            getBodyParams().put("description", description);
            getBodyParams().put("photo", photo);
            getBodyParams().put("background", background);
            getBodyParams().put("latitude", latitude);
            getBodyParams().put("longitude", longitude);
        }
    }

    public static class DeleteClubService extends BaseService {

        private static final String ROUTE = "api/clubs/delete";
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        public DeleteClubService(Context context, int id) {
            super(context, URL, ChatApp.getApp().getToken());
            getBodyParams().put("id", id);
        }
    }

    /**
     * One club, at $.data.clubs.result[0] (empty when unknown).
     */
    public static class ClubService extends BaseService {

        private static final String ROUTE = "api/clubs/search";
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        public ClubService(Context context, int clubId) {
            super(context, URL, ChatApp.getApp().getToken());
            // The id goes as a query parameter; a found club is the first result.
            getUrlQueries().put("club_id", clubId);
        }
    }

    /**
     * A text, an image (a media path from UploadFileService) or both, to a chat by its id or, for a
     * chat not made yet (id 0), to the other user; the answer holds the message ($.data.message)
     * and its chat ($.data.chat).
     */
    public static class SendMessageService extends BaseService {

        private static final String ROUTE = "api/messages/send";
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        public SendMessageService(Context context, int chatId, String username, String message, String image) {
            super(context, URL, ChatApp.getApp().getToken());
            // A chat id of 0 or less sends the username instead. Only one of the two is ever sent.
            if (chatId > 0) {
                getBodyParams().put("chat_id", chatId);
            } else {
                getBodyParams().put("username", username);
            }
            // A null text or image is left out of the body, so either one may be sent alone.
            if (message != null) {
                getBodyParams().put("message", message);
            }
            if (image != null) {
                getBodyParams().put("image", image);
            }
        }
    }

    /**
     * Tells the chat's other participants that I started (true) or stopped typing.
     */
    public static class TypingService extends BaseService {

        private static final String ROUTE = "api/messages/typing";
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        public TypingService(Context context, int chatId, boolean typing) {
            super(context, URL, ChatApp.getApp().getToken());
            getBodyParams().put("chat_id", chatId);
            getBodyParams().put("typing", typing);
        }
    }

    /**
     * A new moment of mine with one image (a media path from UploadFileService).
     */
    public static class CreateMomentService extends BaseService {

        private static final String ROUTE = "api/moments/create";
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        public CreateMomentService(Context context, String image) {
            super(context, URL, ChatApp.getApp().getToken());
            getBodyParams().put("image", image);
        }
    }

    /**
     * My order of a user's moments in the moments game: their ids, favourite first, "|"-joined.
     */
    public static class RankMomentsService extends BaseService {

        private static final String ROUTE = "api/moments/rank";
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        public RankMomentsService(Context context, String momentIds) {
            super(context, URL, ChatApp.getApp().getToken());
            // For example, "12|7|30|5", with the favourite first.
            getBodyParams().put("moment_ids", momentIds);
        }
    }

    /**
     * Addresses of uploaded images; the size is passed through to the server.
     */
    public static class MediaService {

        public static final String IMAGE_SIZE_PROFILE = "profile";
        public static final String IMAGE_SIZE_MOMENT_LARGE = "moment_large";
        public static final String IMAGE_SIZE_MOMENT_THUMBNAIL = "moment_thumbnail";

        private static final String ROUTE = "api/media";

        /**
         * e.g. generateImageUrl("ab12.jpg", IMAGE_SIZE_PROFILE) gives
         * SERVER_DOMAIN/api/media/ab12.jpg?size=profile, on BaseService.serverUrl when that is set.
         */
        public static String generateImageUrl(String file, String size) {
            // serverUrl, when set, replaces SERVER_DOMAIN for image addresses only.
            String server = BaseService.serverUrl != null ? BaseService.serverUrl : ChatApp.SERVER_DOMAIN;
            // For example, ("ab12.jpg", IMAGE_SIZE_MOMENT_LARGE) gives an address ending in
            // api/media/ab12.jpg?size=moment_large.
            return String.format("%s/%s/%s?size=%s", server, ROUTE, file, size);
        }
    }

}
