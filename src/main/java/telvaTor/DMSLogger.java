/*
 * Writes a plain-text log of the agent's atomic actions to one file. Each update appends a line
 * for how the previous atomic action ended and a line when a new one starts, while the FileLog
 * methods append free text. The file is opened once in the constructor and stays open until
 * cleanUp; update, writeAMessage and cleanUp first check ready.
 */
package telvaTor;

import atomicActions.AtomicAction;

import bot.DMSMemoryVO;
import bot.FileLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import utils.DateUtils;
import utils.TimeUtils;

public class DMSLogger implements FileLog{
    
    private AtomicAction lastAtomicAction = null;
    private File file = null;
    private Logger userLog = null;
    private FileOutputStream outputFile = null;
    private boolean ready = false;

    public DMSLogger(Logger log, String filename) {
        file = new File(filename);
        userLog = log;
        try {
        // An existing file is appended to, not overwritten. If opening fails, ready stays false
        // and update and writeAMessage drop every message.
        if (file.exists()){
             outputFile =  new FileOutputStream(file,true);
        
        }else{
            boolean createNewFile = file.createNewFile();
            if (createNewFile == false){
                log.severe("File not initiated."+file.getAbsolutePath());
            }
            outputFile = new FileOutputStream(file);
        }
        ready = true;
        } catch (IOException e) {
            log.severe("IO Exception when creating DMSLogger: "+e);
        }
        // This runs even when opening failed, after the severe message.
        userLog.info("File Logger initiated."+filename);
    }
    
    /**
     * Builds the outcome line for the previous atomic action as "<date> <type> succeeded.",
     * checking succeeded before failed and calling anything else interrupted. SEARCH_ types and a
     * null action yield an empty string, so nothing is written.
     */
    private String getFormattedMessage(DMSMemoryVO memVO){
        String toLog = "";
        
        AtomicAction action = memVO.getOldAtomicAction();
        if (action == null) return toLog;
        if (!action.type.name().contains("SEARCH_")){
               toLog += TimeUtils.counterToDate(memVO.getThoughtTimeTicks())+" "+action.type;
            if (action.succeeded()){
                toLog += " succeeded.";
            }else{
                if (action.failed()){
                    toLog += " failed.";
                }else{
                    toLog += " interrupted.";
                }
            }
                toLog += "\r\n";
        }
        return toLog;
    
    }
    
    public void update(DMSMemoryVO memoryVO) {
        if (!ready) return;
        String toLog = getFormattedMessage(memoryVO);
        

        if (!toLog.equals("")){
            try {
                outputFile.write(toLog.getBytes());
                // Cleared so the outcome line is not written a second time together with the start
                // line below.
                toLog = "";
            } catch (IOException ex) {
                Logger.getLogger(DMSLogger.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        
        
        if (memoryVO.getActualAtomicAction() != null)            
        if (!memoryVO.getActualAtomicAction().equals(lastAtomicAction)){
            if (!memoryVO.getActualAtomicAction().type.name().contains("SEARCH_")){
                toLog += TimeUtils.counterToDate(memoryVO.getThoughtTimeTicks())+ " ";
                
                toLog += memoryVO.getActualAtomicAction().type + " started.\r\n";
                lastAtomicAction = memoryVO.getActualAtomicAction();
            }                
        }
        
        if (!toLog.equals("")){
            try {
                outputFile.write(toLog.getBytes());
            } catch (IOException ex) {
                Logger.getLogger(DMSLogger.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
    }
    
    /**
     * Write errors are logged through java.util.logging and not rethrown.
     */
    public void writeAMessage(String message){
        try {
            if (!ready) return;
            outputFile.write(message.getBytes());
        } catch (IOException ex) {
            Logger.getLogger(DMSLogger.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    @Override
    public void cleanUp() {
          try {
            if (!ready) return;
            outputFile.close();
        } catch (IOException ex) {
            Logger.getLogger(DMSLogger.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    @Override
    public void logToFile(String text) {
        // Prefixes the current time from DateUtils and ends the line with CRLF, matching the
        // action lines.
        writeAMessage(DateUtils.nowHours()+":  "+text+"\r\n");
    }

    @Override
    public void logToFilePlainText(String text) {
        writeAMessage(text);
    }

}
