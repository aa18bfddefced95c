/*
 * Runs an external command and returns its standard output as a list of lines. Each line is
 * re-decoded by taking its bytes in the platform encoding captured at construction and reading
 * them as UTF-8; if that encoding is unsupported, the line is skipped. After the output ends the
 * process is awaited, and exit code 1 prints a failure message. The collected lines are returned
 * whatever the exit code, and an exception yields whatever was gathered so far.
 */
package android.imobie.com.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class Cmd {

	private String encoding;
	
	public Cmd(){
		encoding=  System.getProperty("file.encoding"); 
	}
	
	/**
	 * Takes the program and its arguments as separate array elements, and also echoes each line to
	 * standard output.
	 */
	public List<String>  CmdExcute(String[] comandLines)
	{
		List<String> fileNames = new  LinkedList<String>();
		Runtime run = Runtime.getRuntime();
		try {
      	 Process p = run.exec(comandLines);
      	 
    	 BufferedInputStream in=new BufferedInputStream(p.getInputStream());   
        BufferedReader inBr=new BufferedReader(new InputStreamReader(in)); 
        String lineStr;  
        while ((lineStr = inBr.readLine()) != null)  
        {  
            System.out.println(lineStr);  
            
             try {  
                String utf_8Str=new String(lineStr.getBytes(encoding), "utf-8");  
                fileNames.add(utf_8Str);
            } catch (UnsupportedEncodingException e) {  
                  
            } 
        }  
        if (p.waitFor() != 0) { 
            if (p.exitValue() == 1) 
                System.err.println("cmdExcute Failed!"); 
         } 
        inBr.close(); 
        in.close(); 
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return	fileNames;
	}

	/**
	 * Passes one string that Runtime.exec splits on whitespace into program and arguments, so a
	 * quoted argument containing spaces is not kept together.
	 */
	public List<String>  CmdExcute(String comandString)
	{
		List<String> fileNames = new  LinkedList<String>();
		Runtime run = Runtime.getRuntime();
		try {
			Process p = run.exec(comandString);
			
			BufferedInputStream in=new BufferedInputStream(p.getInputStream());   
		    BufferedReader inBr=new BufferedReader(new InputStreamReader(in)); 
		    String lineStr;  
		    while ((lineStr = inBr.readLine()) != null)  
		    {  
		         try {  
		            String utf_8Str=new String(lineStr.getBytes(encoding), "utf-8");  
		            fileNames.add(utf_8Str);
		        } catch (UnsupportedEncodingException e) {  
		              
		        } 
		    }  
		    if (p.waitFor() != 0) { 
		        if (p.exitValue() == 1) 
		            System.err.println("cmdExcute Failed!"); 
		     } 
		    inBr.close(); 
		    in.close(); 
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return	fileNames;
	}
}
