package share.plugin

import androidx.core.content.FileProvider

/**
 * The FileProvider through which QQ is handed files, under the authority SharePlugin sets for it;
 * its own class so the manifest can declare it beside the app's installer FileProvider.
 */
class ShareFileProvider : FileProvider()
