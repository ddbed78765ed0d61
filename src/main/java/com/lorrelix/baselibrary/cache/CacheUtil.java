package com.lorrelix.baselibrary.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import retrofit2.Call;
import retrofit2.Invocation;
import retrofit2.Response;

/**
 * Answers of server calls kept on disk (the app's cache folder, one JSON file per request
 * address), so a screen can show its last answer when the network fails or before it answers.
 */
public class CacheUtil {
    private static final Gson GSON = new Gson();

    /**
     * The call's answer by the policy: the network's (then kept), else the kept one; null when
     * there is neither.
     */
    public static <T> T load(Call<T> call, CachePolicy policy) {
        File file = cacheFile(call);
        Type type = bodyType(call);
        if (!policy.isOnlyFromCache()) {
            try {
                Response<T> response = call.execute();
                T body = response.body();
                if (response.isSuccessful() && body != null) {
                    save(file, body);
                    return body;
                }
            } catch (Exception ignore) {
            }
        }
        return read(file, type);
    }

    private static File cacheFile(Call<?> call) {
        Context context = PreferenceUtils.getContext();
        if (context == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(call.request().url().toString().getBytes(StandardCharsets.UTF_8));
            File dir = new File(context.getCacheDir(), "api-cache");
            dir.mkdirs();
            return new File(dir, String.format("%032x", new BigInteger(1, digest)) + ".json");
        } catch (Exception e) {
            return null;
        }
    }

    /** The body type the service method declares, read from the call's request. */
    private static Type bodyType(Call<?> call) {
        Invocation invocation = call.request().tag(Invocation.class);
        if (invocation == null) {
            return null;
        }
        Type returnType = invocation.method().getGenericReturnType();
        if (returnType instanceof java.lang.reflect.ParameterizedType) {
            Type arg = ((java.lang.reflect.ParameterizedType) returnType).getActualTypeArguments()[0];
            if (arg instanceof java.lang.reflect.WildcardType) {
                return ((java.lang.reflect.WildcardType) arg).getUpperBounds()[0];
            }
            return arg;
        }
        return null;
    }

    private static void save(File file, Object body) {
        if (file == null) {
            return;
        }
        try (Writer writer = new FileWriter(file)) {
            GSON.toJson(body, writer);
        } catch (Exception ignore) {
        }
    }

    private static <T> T read(File file, Type type) {
        if (file == null || type == null || !file.exists()) {
            return null;
        }
        try (Reader reader = new FileReader(file)) {
            return GSON.fromJson(reader, type);
        } catch (Exception e) {
            return null;
        }
    }
}
