/*
 * Supplies the signed-in user as a UserInfo plus an int startup state.
 */
package selfdata;

import model.UserInfo;

public interface SelfDataSource {
    UserInfo getSelfData();

    int getStartupState();
}
