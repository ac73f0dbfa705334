/*
 * Runs a polling thread that refreshes a text panel from the file tree's current state whenever
 * triggerUpdateText has been called. The loop checks a volatile flag every 500 ms, and stopThread
 * ends it after the current sleep. Text is fetched on this thread, but the text area is changed
 * only on the Swing event thread.
 */
package xmleditor.textedit;

import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.XmlStringMapping;

import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import xml.LogHandler;

import xmleditor.ObjectMaster;
import xmleditor.gui.JPanelTextedit;

public class TexteditUpdateThread extends Thread{
	private ObjectMaster om = null;
	private JPanelTextedit jPanelTextedit = null;
	
	private volatile boolean updateText = false;
	private volatile boolean running = true;
	
	public TexteditUpdateThread(ObjectMaster om, JPanelTextedit jPanelTextedit){
		this.om = om;
		this.jPanelTextedit = jPanelTextedit;
	}
	
	public void triggerUpdateText(){
		updateText = true;
	}
	
	public void run(){
		while(running){
			try{
				if (this.updateText){
					// The flag is cleared before the text is fetched, so a trigger that arrives
					// during the fetch causes one more pass on the next poll.
					updateText = false;
					prepareTexteditText();
				}
			} catch (Exception e){
				LogHandler.error(e);
			}
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				LogHandler.error(ex);
			}
		}
	}

	public void stopThread() {
		running = false;
	}

	private void prepareTexteditText() {
		String unchangedText;
		try {
			unchangedText = om.getFileTreeManager().getCurrentState();
		} catch (IOException e) {
			LogHandler.error(e);
			return;
		}
		// Windows line endings are turned into single newlines, so "a\r\nb" becomes "a\nb".
		unchangedText = unchangedText.replaceAll("\r\n", "\n");
		setTexteditText(unchangedText);
	}
	
	private void setTexteditText(final String unchangedText) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The vertical scroll position is saved before setText and restored after rewrap,
				// so the view does not jump when the text is replaced.
				JScrollPane scrollPane = (JScrollPane)jPanelTextedit.getTextArea().getParent().getParent();
				int scrollVert = scrollPane.getVerticalScrollBar().getValue();
				jPanelTextedit.getTextArea().setText(unchangedText);
				jPanelTextedit.setNotDirty();
				
				jPanelTextedit.getTextArea().rewrap();
				scrollPane.getVerticalScrollBar().setValue(scrollVert);
			}
		});
	}
	
	public void selectSteps(PathSteps stepsToSelect){
		XmlStringMapping mapping = new XmlStringMapping(jPanelTextedit.getTextArea().getText());
		Pair<Integer, Integer> range = mapping.getRangeElement(stepsToSelect);
		if (range != null){
			selectRange(range);
		}
	}

	private void selectRange(final Pair<Integer, Integer> range) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				om.getJPanelTextedit().selectRange(range);
			}
		});		
	}
}
