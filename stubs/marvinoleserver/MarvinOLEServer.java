/*
 * Stand-in for the MarvinOLE server, the Windows program registered under CMarvinOLEDoc.ClassID
 * and LibInfo.ClassID. It keeps the data handed to its documents, keeps the data of the document
 * last put on the OLE clipboard, and raises structureChanged when a document's structure is set.
 */
package marvinoleserver;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.ComLib;

import jcw.MarvinOLE.CMarvinOLEDoc;
import jcw.MarvinOLE.LibInfo;

public class MarvinOLEServer {

    /** The document last put on the OLE clipboard, or null. */
    public static Document clipboard = null;

    /** Registers the server's classes, as its installation does. */
    public static void install() {
        ComLib.register(CMarvinOLEDoc.ClassID, Document::new);
        ComLib.register(LibInfo.ClassID, Info::new);
    }

    public static class Document {
        public String molData = null;
        public String mrvData = null;
        public String emfData = null;

        public void setMOLData(String molData) throws ComJniException {
            this.molData = molData;
            ComLib.fire(this, "structureChanged");
        }

        public void setMrvData(String mrvData) throws ComJniException {
            this.mrvData = mrvData;
            ComLib.fire(this, "structureChanged");
        }

        public String getMrvData() {
            return mrvData;
        }

        public void setEMFDatas(String emfData, int length) {
            this.emfData = emfData.substring(0, length);
        }

        public void oleToClipboard() {
            clipboard = this;
        }

        public String oleFromClipboard() {
            return (clipboard == null) ? null : clipboard.mrvData;
        }
    }

    public static class Info {
        private String version = "1.0";

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
