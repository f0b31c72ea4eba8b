/*
 * Deletes a stored card by its long id with method code 3, no body, a Void response type and
 * caching turned off. The id is kept for createCopy, and since shouldRetryOnAuthFail returns true,
 * an auth failure is passed on instead of resent.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import eatoye.androidapp.activities.R;

public class DeleteCardRequest extends ApiRequest<Void>
{
    private long cardId;

    public DeleteCardRequest(long id, ProgressTracker.Listener listener, ResponseCallback<Void> callback)
    {
        super(
                3,
                ApiUrls.creditCardUrl(id),
                null,
                callback,
                listener,
                new TypeToken<Void>() {}.getType()
        );
        setShouldCache(false);
        cardId = id;
    }

    @Override
    protected ApiRequest<Void> createCopy()
    {
        return new DeleteCardRequest(cardId, listener, callback);
    }

    @Override
    protected boolean shouldRetryOnAuthFail()
    {
        return true;
    }

    @Override
    protected int getLoadingMessageId()
    {
        return R.string.NEXTGEN_DELETING_CARD;
    }
}
