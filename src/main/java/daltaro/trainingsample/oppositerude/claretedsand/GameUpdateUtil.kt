/*
 * Brings a game's local folder up to the versions published under BridgeEngine.baseUrl. setup must
 * run first; checkUpdate then compares local and server version numbers and chooses a base zip and
 * a full or incremental resource zip. It looks up their sizes and installs base first, with the
 * resource zip chained after it. Each zip is downloaded to tmp.zip in the local folder, unpacked
 * there and deleted. After the last one, images are moved by the version config and the loading
 * view is hidden. Network reads block the calling thread, so every view change goes through
 * runOnUiThread.
 */
package daltaro.trainingsample.oppositerude.claretedsand

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import org.json.JSONObject

import daltaro.oppositerude.oppositerude.oppositerude.joinPath
import daltaro.trainingsample.oppositerude.brokenranksharp.BridgeEngine

class GameUpdateUtil {

    companion object Updater{
        /**
         * Set only by setup; reading it earlier throws UninitializedPropertyAccessException, so
         * setup must precede checkUpdate.
         */
        @SuppressLint("StaticFieldLeak")
        private lateinit var mActivity: Activity
        private lateinit var mPreloadPath:String
        var loadingRel: RelativeLayout?=null
        var loadingMsgTv: TextView?=null
        /**
         * Maps an image path relative to resource/assets, such as /image/a.png, to its new
         * relative path; versionConfigObb is consulted only for paths this map lacks.
         */
        private var versionConfig: JSONObject? = null
        private var versionConfigObb: JSONObject? = null
        //需要下载的zip包
        private var baseZipUrl:String?=null
        private var resZipUrl:String?=null
        //需要下载的zip包大小
        private var baseSize:Int=0
        /**
         * Byte counts from size.json, used as the progress total; a check that cannot read them
         * keeps the previous values.
         */
        private var resSize:Int=0
        //当前下载的总字节
        private var totalBytes:Int=0

        private fun tag():String{
            return "GameUpdateUtil"
        }

        /**
         * Only stores its arguments. versionConfig is non-null here, while the OBB map may be
         * null.
         */
        fun setup(activity:Activity, preloadPath:String, loadingRel: RelativeLayout, loadingMsgTv: TextView, versionConfig: JSONObject, versionConfigObb: JSONObject?){
            mActivity =activity
            mPreloadPath=preloadPath
            this.loadingMsgTv= loadingMsgTv
            this.loadingRel= loadingRel
            this.versionConfig=versionConfig
            this.versionConfigObb=versionConfigObb
        }

        fun notifyFinished(){
            // INVISIBLE hides the loading layout but keeps its space in the parent.
            mActivity.runOnUiThread { loadingRel?.visibility = View.INVISIBLE }
        }
        /**
         * 检查是否需要更新
         */
        fun checkUpdate() {
            // Everything, downloads and unzipping included, runs on the calling thread. A check
            // ends either with notifyFinished or with a red error text, never both.
            LogUtil.d(tag(),"开始检查更新")
            // An earlier check's zips are not installed again by this one.
            baseZipUrl=null
            resZipUrl=null
            val midasBridgeEngine= BridgeEngine.getInstance()!!
            var urlString = midasBridgeEngine.baseUrl
            val localPath = "$mPreloadPath${GameUtil.localFolder(midasBridgeEngine.gameAddress())}"

            // A missing or empty downloaded version file falls back to the copy bundled in the
            // app's assets; if that also fails, the value stays null or empty.
            var baseVersionLocal = TextSource.Loader.readText("$localPath/base.version")
            if (baseVersionLocal == null || baseVersionLocal == "") {
                try {
                    baseVersionLocal = TextSource.Loader.readText(mActivity.assets.open("game/base.version"))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            LogUtil.d(tag(),"baseVersionLocal：$baseVersionLocal")

            var resVersionLocal = TextSource.Loader.readText("$localPath/resource.version")
            if (resVersionLocal == null || resVersionLocal == "") {
                try {
                    resVersionLocal = TextSource.Loader.readText(mActivity.assets.open("game/resource.version"))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            LogUtil.d(tag(),"resVersionLocal：$resVersionLocal")

            // The rnd query gets a new random number each time so no cache returns an older
            // version file. A null reply fails the !! and lands in the outer catch.
            try {
                //读取服务器配置，获取服务器上的baseVersion和resVersion
                val baseVersionServer = TextSource.Loader.httpGet(String.format(Locale.ENGLISH,"%s/base.version?rnd=%f", urlString, Math.random()), 3)!!
                val resVersionServer = TextSource.Loader.httpGet(String.format(Locale.ENGLISH,"%s/resource.version?rnd=%f", urlString, Math.random()), 3)!!
                // The literal reply 404 marks a file the server lacks; the check stops with an
                // error and the local files stay as they are.
                if (baseVersionServer == "404") {
                    showError(mActivity, "Server base.version is Not Exist");
                    return
                }
                if (resVersionServer == "404") {
                    showError(mActivity, "Server resource.version is Not Exist");
                    return
                }

                // Versions are compared as the strings GameUtil.versionNumber returns, with an
                // empty string meaning none; a non-numeric value throws in toInt and ends in the
                // outer catch.
                var baseVersionLocalNum = GameUtil.versionNumber(baseVersionLocal)
                var resVersionLocalNum = GameUtil.versionNumber(resVersionLocal)

                var baseVersionServerNum = GameUtil.versionNumber(baseVersionServer)
                var resVersionServerNum = GameUtil.versionNumber(resVersionServer)
                var updateALL=false

                //下载服务器上新的本地库
                if(baseVersionLocalNum==""&&baseVersionServerNum!="" || baseVersionServerNum!="" && (baseVersionServerNum!!.toInt() > baseVersionLocalNum!!.toInt())){
                    // Base is needed when there is no local base but the server has one, or when
                    // the server's number is higher: local 3 and server 5 give base.zip?v=5.
                    // Clearing the local resource number then sends the resource step down the
                    // full all.zip path.
                    baseZipUrl="$urlString/"+"base.zip?v=${baseVersionServerNum}"
                    resVersionLocalNum=""
                }
                //下载资源
                if(resVersionLocalNum==""&&resVersionServerNum!="" || resVersionServerNum!="" && resVersionServerNum!!.toInt() > resVersionLocalNum!!.toInt()){
                    // Same test for resources. With no local number the full zip is taken and its
                    // v joins both server numbers, so base 5 and resource 12 give all.zip?v=512.
                    if(resVersionLocalNum==""){
                        updateALL=true
                        resZipUrl="$urlString/"+"all.zip?v=${baseVersionServerNum}${resVersionServerNum}"
                    }else {
                        // Otherwise upgrade.json maps the local resource number to an incremental
                        // zip's path under the base URL. A missing file, a missing key (getString
                        // throws and is caught) or bad JSON leaves resZipUrl null, which falls
                        // back to the full zip.
                        var upgradeUrl=String.format(Locale.ENGLISH,"%s/upgrade.json?rnd=%f", urlString, Math.random())
                        var upgradeString=TextSource.Loader.httpGet(upgradeUrl,3)
                        if (upgradeString!=null&&upgradeString!="404"){
                            try{
                                var info: JSONObject= JSONObject(upgradeString)
                                resZipUrl ="$urlString/"+ info.getString(resVersionLocalNum)
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                        }
                        if(resZipUrl==null){
                            updateALL=true
                            resZipUrl="$urlString/"+"all.zip?v=${baseVersionServerNum}${resVersionServerNum}"
                        }
                    }
                }
                val file= File(localPath);
                if(!file.exists()){
                    file.mkdirs()
                }
                //获取对应更新包的大小
                if (baseZipUrl!=null || resZipUrl!=null){
                    // Sizes only set the progress total; if size.json is missing or unreadable,
                    // the zips still install with the old sizes.
                    var sizeUrl=String.format(Locale.ENGLISH,"%s/size.json?rnd=%f", urlString, Math.random())
                    var sizeString=TextSource.Loader.httpGet(sizeUrl,3)
                    if(sizeString!=null&&sizeString!="404"){
                        try{
                            JSONObject(sizeString).apply{
                                // base is read first even when only resources change. A size.json
                                // without that key throws before the resource checks, so resZipUrl
                                // is kept.
                                baseSize= getString("base").toInt()
                                if(updateALL){
                                    if(has("all")){
                                        resSize= getString("all").toInt()
                                    }else{
                                        resZipUrl=null //配置中没有对应资源的大小，放弃更新
                                    }
                                }else{
                                    if(has(resVersionLocalNum)){
                                        resSize=getString(resVersionLocalNum).toInt()
                                    }else{
                                        resZipUrl=null //配置中没有对应资源的大小，放弃更新
                                    }
                                }
                            }
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
                // These installs run inside the try, so an exception they let escape also shows
                // the config error text.
                if(baseZipUrl!=null){
                    LogUtil.d(tag(),"开始更新 baseZip")
                    installBaseZip(localPath)
                }else if(resZipUrl!=null){
                    LogUtil.d(tag(),"开始更新 resZip")
                    installResZip(localPath)
                }else{
                    LogUtil.d(tag(),"最新资源文件，无需更新")
                    notifyFinished()
                }
            } catch (e: Exception) {
                showError(mActivity, "Read Upgrade Config File Fail,Please Check NetWork！")
                e.printStackTrace()
            }
        }

        //安装所需的资源包
        private fun installResZip(baseValue:String){
            // Deleted first because downloadFile opens the file in append mode; leftover bytes
            // from an earlier run would otherwise precede the new zip.
            val localZips= joinPath("${baseValue}","tmp.zip")
            val newFile = File(localZips)
            if (newFile.exists()) {
                newFile.delete()
            }
            totalBytes=resSize
            if (downloadFile(resZipUrl!!,newFile)){
                // tmp.zip's parent is the local folder, so the zip unpacks over the existing
                // files; after a failure the loading view stays shown.
                if (!unzip(newFile,"${newFile.parent}/")) return
                if (versionConfig!=null){
                    moveImages()
                }
                notifyFinished()
            }else{
                showError(mActivity, "Download Resource Zip Fail,Please Check  NetWork！")
            }
        }

        //安装base包
        private fun installBaseZip(baseValue:String){
            val localZips= joinPath("${baseValue}","tmp.zip")
            val newFile = File(localZips)
            if (newFile.exists()) {
                newFile.delete()
            }
            totalBytes=baseSize
            if (downloadFile(baseZipUrl!!,newFile)){
                if (!unzip(newFile,"${newFile.parent}/")) return
                // Images are moved and the view hidden only after the last zip, so when a resource
                // zip is pending, installResZip does both.
                if(resZipUrl!=null){
                    installResZip(baseValue)
                }else{
                    if (versionConfig!=null){
                        moveImages()
                    }
                    notifyFinished()
                }

            }else{
                showError(mActivity, "Download Base Zip Fail,Please Check  NetWork！")
            }
        }

        /**
         * 解压缩功能.
         * 将file文件解压到folderPath目录下.
         * A failure shows the error and returns false, so the caller stops before finishing.
         */
        private fun unzip(file: File, folderPath:String):Boolean{
            LogUtil.d(tag(),"开始解压更新的资源")
            try {
                ZipInputStream(BufferedInputStream(FileInputStream(file.absolutePath))).use { zin ->
                    val baseDir = File(folderPath).canonicalFile
                    while (true) {
                        // nextEntry positions the stream at that entry's data, so the read loop
                        // copies just this entry and gets -1 at its end.
                        var ze:ZipEntry? =zin.nextEntry
                        if(ze==null){
                            break
                        }
                        try {
                            val name:String=ze.name
                            val newFile = File(folderPath+name)
                            val canonicalTarget = newFile.canonicalFile
                            // An entry whose canonical path falls outside folderPath, such as a
                            // name with ../, is skipped and not written. Comparing against baseDir
                            // plus a separator stops a sibling folder that shares the prefix.
                            if (canonicalTarget != baseDir && !canonicalTarget.path.startsWith(baseDir.path + File.separator)) {
                                continue
                            }
                            if(name.endsWith("/")){
                                newFile.mkdirs()
                            }else{
                                var buffer:ByteArray=ByteArray(1024*4)
                                var count=-1
                                //创建对应的所有目录
                                var tempDirFile=File(newFile.parent)
                                // Parents are made here too, since a zip need not list directory
                                // entries before its files.
                                if(!tempDirFile.exists()){
                                    tempDirFile.mkdirs()
                                }
                                //写文件
                                BufferedOutputStream(FileOutputStream(newFile),buffer.size).use { fout ->
                                    while ((zin.read(buffer,0,buffer.size)).also { count= it }!=-1){
                                        fout.write(buffer,0,count)
                                    }
                                    fout.flush()
                                }
                            }
                        } catch (e:Exception) {
                            // One failing entry aborts the whole unzip; files already written
                            // stay, and the zip is not deleted.
                            e.printStackTrace()
                            showError(mActivity, "Unzip Update Zip Fail！")
                            return false
                        }
                    }
                }
            } catch (e:Exception) {
                e.printStackTrace()
                showError(mActivity, "Unzip Update Zip Fail！")
                return false
            }
            LogUtil.d(tag(),"更新的资源解压结束")
            file.delete()
            return true
        }

        /**
         * Covers resource/assets/image and resource/assets/image_merge of the local folder;
         * joinPath drops the leading slashes of the child names.
         */
        private fun moveImages(){
            val midasBridgeEngine= BridgeEngine.getInstance()!!
            var baseValue= joinPath("$mPreloadPath${ GameUtil.localFolder(midasBridgeEngine.gameAddress())}","resource/assets")
            var file =File(joinPath(baseValue,"/image"))
            if(file.exists()){
                moveImageDir(file,baseValue)
            }
            file =File(joinPath(baseValue,"/image_merge"))
            if(file.exists()){
                moveImageDir(file,baseValue)
            }
        }

        private fun moveImageDir(dir: File,baseDir: String){
            // listFiles returns null when the folder cannot be read, and the !! then throws out to
            // checkUpdate's catch.
            for (file in dir.listFiles()!!) {
                if (file.isDirectory){
                    moveImageDir(file,baseDir)
                }else{
                    // The key is the path below baseDir with its leading slash: baseDir
                    // .../resource/assets and file .../resource/assets/image/a.png give
                    // /image/a.png.
                    val targetPath = file.absolutePath.replace(baseDir,"")
                    if (versionConfig != null) {
                        var targetName:String= versionConfig!!.optString(targetPath, "")
                        if((targetName == "") && versionConfigObb !=null){
                            targetName = versionConfigObb!!.optString(targetPath, "")
                        }
                        if(targetName!=""){
                            // The mapped name is relative to baseDir. Its folder is made before
                            // the rename, and the rename's result is not read.
                            targetName = joinPath(baseDir,targetName)
                            //创建对应的所有目录
                            var tempDirFile=File(targetName.substring(0,targetName.lastIndexOf("/")))
                            if(!tempDirFile.exists()){
                                tempDirFile.mkdirs()
                            }
                            //移动文件
                            file.renameTo(File(targetName))
                        }
                    }
                }
            }
        }

        /**
         * Returns true only for an HTTP 200 reply read to its end; any other status, a timeout or
         * an I/O error returns false.
         */
        private fun downloadFile(fileUrl:String,newFile: File):Boolean{
            var mFlag=true
            LogUtil.d(tag(),"更新资源路径: ${fileUrl}")
            var fos: FileOutputStream?=null
            var mis: InputStream?=null
            var conn: HttpURLConnection?=null
            val buffer = ByteArray(4096)
            try {
                val urlfile = URL(fileUrl)
                conn = urlfile.openConnection() as HttpURLConnection
                conn.connectTimeout = 15000
                conn.readTimeout = 15000
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    mis = conn.getInputStream()
                    fos = FileOutputStream(newFile,true)
                    var len:Int
                    var length=0
                    while (mis.read(buffer).also{ len = it } != -1) {
                        fos.write(buffer,0, len)
                        length+=len
                        // Each chunk gets a new runnable holding the count so far, so a late UI
                        // run still shows that chunk's count. This posts once per read of at most
                        // 4096 bytes.
                        mActivity.runOnUiThread(ProgressRunnable(length))
                    }
                } else {
                    mFlag=false
                }
            } catch (e: java.lang.Exception) {
                mFlag=false
                e.printStackTrace()
            } finally {
                try {
                    fos?.close()
                    mis?.close()
                    conn?.disconnect()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            LogUtil.d(tag(),"更新的资源下载完成")
            return mFlag
        }

        /**
         * The text reads downloading (done/total) in bytes, for example 4096/10000; totalBytes is
         * read when the runnable runs.
         */
        private class ProgressRunnable(length:Int) : Runnable {
            private var curLength = length
            override fun run() {
                loadingMsgTv?.text = String.format(Locale.ENGLISH,"下载中(%d/%d)...", curLength,totalBytes)
            }
        }

        /**
         * Replaces the loading message with msg in red.
         */
        @SuppressLint("ResourceType")
        private class ToastRunnable(msg: String) : Runnable {
            private var message: String
            init {
                message = msg
            }

            override fun run() {
                loadingMsgTv?.text = message
                loadingMsgTv?.setTextColor(Color.RED)
            }
        }


        //获取versionCode
        fun getVersionCode(activity: Activity): Int {
            // Returns the app's versionCode from its package info, or 0 when the lookup throws.
            try {
                val context = activity.applicationContext
                val manager = context!!.packageManager
                val info = manager.getPackageInfo(context.packageName, 0)
                return info.versionCode
            } catch (e: Exception) {
                e.printStackTrace()
                return 0
            }
        }

        private fun showError(activity: Activity, msg: String) {
            // Posts to the UI thread, so checkUpdate can report errors from its own thread.
            activity.runOnUiThread(ToastRunnable(msg))
        }
    }
}
