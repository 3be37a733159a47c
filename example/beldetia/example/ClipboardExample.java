/*
 * Runs one clipboard command from the command line. The copy, copyas and image commands build a
 * transferable and put it on the system clipboard, while paste reads the clipboard back into a
 * molecule. Molecule files pass through read, which detects their format. copyAs ends in copy,
 * which ends in serve, and serve blocks until another program replaces the clipboard contents, so
 * the process keeps offering the data until then. The transfer and dialog objects are driven
 * through string keys passed to callback.
 */
package beldetia.example;

import beldetia.formats.MolInputStream;
import beldetia.marvin.modules.datatransfer.CopyAsDialog;
import beldetia.marvin.modules.datatransfer.MarvinDataTransfer;
import beldetia.marvin.modules.datatransfer.MarvinImageTransfer;
import beldetia.marvin.util.CallbackIface;
import beldetia.marvin.util.Environment;
import beldetia.marvin.util.MolLoader;
import beldetia.struc.Molecule;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

/**
 * Copies and pastes molecules through the system clipboard, doing the editor's part.
 * Commands: copy FILE [FORMAT], paste, copyas FILE, image FILE.
 */
public class ClipboardExample {

    public static void main(String[] args) throws Exception {
        // An empty command falls through to the usage branch, as does any command missing its file
        // argument.
        String command = (args.length > 0) ? args[0] : "";
        if (command.equals("copy") && args.length > 1) {
            // The third argument, when given, is the format handed to setFormat; without it, copy
            // sends no format.
            copy(read(args[1]), (args.length > 2) ? args[2] : null);
        } else if (command.equals("paste")) {
            paste();
        } else if (command.equals("copyas") && args.length > 1) {
            copyAs(read(args[1]));
        } else if (command.equals("image") && args.length > 1) {
            MarvinImageTransfer transfer = new MarvinImageTransfer();
            transfer.callback("setImage", ImageIO.read(new File(args[1])));
            serve(transfer);
        } else {
            System.err.println("usage: copy FILE [FORMAT] | paste | copyas FILE | image FILE");
            // Exit status 2 marks wrong usage, while the exit at the end reports 0 for success.
            System.exit(2);
        }
        // The explicit exit ends the JVM even when AWT threads started by the clipboard or the
        // dialog are still alive.
        System.exit(0);
    }

    private static Molecule read(String file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            // The null format makes MolInputStream detect the format from the file content; for
            // example, text starting with '<' is read as mrv.
            return MolLoader.createImporter(new MolInputStream(in, null), null).readMol(null);
        }
    }

    private static void copy(Molecule mol, String format) throws InterruptedException {
        MarvinDataTransfer transfer = new MarvinDataTransfer();
        // The steps go in a fixed order: the molecule, then the 400 by 300 size as string
        // properties, then the optional format, and setTransferReady last.
        transfer.callback("registerNatives", null);
        transfer.callback("setMolecule", mol);
        Properties props = new Properties();
        props.setProperty("width", "400");
        props.setProperty("height", "300");
        transfer.callback("setProperties", props);
        if (format != null) {
            transfer.callback("setFormat", format);
        }
        transfer.callback("setTransferReady", null);
        // Prints the MIME type of each offered flavor before blocking in serve.
        for (DataFlavor flavor : (DataFlavor[]) transfer.callback("getTransferDataFlavors", null)) {
            System.out.println(flavor.getMimeType());
        }
        serve(transfer);
    }

    /** Puts the transferable on the clipboard and returns when another program takes it. */
    private static void serve(Transferable transfer) throws InterruptedException {
        CountDownLatch lost = new CountDownLatch(1);
        // The ClipboardOwner lambda runs when this program loses ownership, and it releases the
        // latch that serve waits on.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transfer, (clipboard, contents) -> lost.countDown());
        System.out.println("On the clipboard until another program takes it.");
        lost.await();
    }

    private static void paste() throws Exception {
        // getContents returns null when the clipboard is empty, which the loop below checks before
        // using the contents.
        Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        MarvinDataTransfer transfer = new MarvinDataTransfer();
        transfer.callback("setTransferable", contents);
        for (DataFlavor flavor : (DataFlavor[]) transfer.callback("getTransferDataFlavors", null)) {
            // Only the first flavor that the clipboard supports and that the transfer accepts as
            // input is tried. If its data is not a Molecule, the break skips all later flavors and
            // the failure message is printed.
            if (contents != null && contents.isDataFlavorSupported(flavor)
                    && (Boolean) transfer.callback("isInputFlavor", flavor)) {
                Object mol = transfer.callback("getTransferData", flavor);
                if (mol instanceof Molecule) {
                    System.out.println(((Molecule) mol).toFormat("smiles") + " (read as "
                            + ((Molecule) mol).getInputFormat() + " from " + flavor.getMimeType() + ")");
                    return;
                }
                break;
            }
        }
        System.out.println("Nothing on the clipboard could be read as a molecule.");
    }

    private static void copyAs(Molecule mol) throws InterruptedException {
        List<String> names = new ArrayList<>();
        // The EMF choice is offered only on Windows, so the list has three or four entries, and
        // Chemical Structure is preselected.
        if (Environment.MSWINDOWS) {
            names.add("Vector Graphics (Enhanced Meta File)");
        }
        names.add("Bitmap Image");
        names.add("Chemical Structure");
        names.add("Molecule Source (Plain Text)");
        CallbackIface dialog = new CopyAsDialog((Frame) null, names, "Chemical Structure");
        dialog.callback("open", null);
        // The answer is compared with the string "true", so any other answer, including null,
        // counts as confirmed.
        if ("true".equals(dialog.callback("canceled", null))) {
            System.out.println("Canceled: nothing copied.");
            return;
        }
        // Whatever format the dialog reports goes to copy, where a null format means setFormat is
        // not sent.
        copy(mol, (String) dialog.callback("getFormat", null));
    }
}
