/*
 * Keeps a context, a LocalRepository, an UploadRepository, an EndUser and its own JsonSerializer2,
 * along with two placeholder token strings. The constructor only assigns the four references it is
 * given.
 */
package co.lorbemex.android.data.chat;

import android.content.Context;

import co.lorbemex.android.clean.entity.enduser.EndUser;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.repository.UploadRepository;
import co.lorbemex.android.libs.json.JsonSerializer2;

public final class EndUserTemplateResolver {

    /**
     * These are two spellings of one token, one in @{...} form and one in {{...}} form.
     */
    private static final String[] END_USER_PLACEHOLDERS = {"@{END_USER}", "{{END_USER}}"};

    private final Context context;

    private final LocalRepository localRepository;

    private final UploadRepository uploadRepository;

    private final EndUser endUser;

    private final JsonSerializer2 serializer = new JsonSerializer2();

    public EndUserTemplateResolver(
            Context context,
            LocalRepository localRepository,
            UploadRepository uploadRepository,
            EndUser endUser) {
        this.context = context;
        this.localRepository = localRepository;
        this.uploadRepository = uploadRepository;
        this.endUser = endUser;
    }

}
