package model;

/**
 * A forum module: the server it talks to and who is signed in there.
 */
public class ForumModule {
    public long id;
    /** The forum server's XML-RPC endpoint. */
    public String url;
    public String userName;
    public String password;

    /**
     * Only the user name decides this; a password alone does not count as signed in.
     */
    public boolean isSignedIn() {
        return userName != null;
    }
}
