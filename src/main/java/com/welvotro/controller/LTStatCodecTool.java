/*
 * Obscures stat log bytes in place by XOR-ing each one with 0xFF; since that operation is its own
 * inverse, encode and decode differ only in loop direction.
 */
package com.welvotro.controller;

import com.welvotro.statlogger.interfaces.LTIStatCodecTool;

public class LTStatCodecTool implements LTIStatCodecTool {

	@Override
	public void decode(byte[] data) {
	    deXor(data);
	}

	@Override
	public void encode(byte[] data) {
	    enXor(data);
	}
	
	private void enXor(byte[] dataSource){
	    for(int i=0; i < dataSource.length; ++i){
	        dataSource[i] ^= 0xFF;
	    }
	}
	
	private void deXor(byte[] dataSource){
	    for(int i=dataSource.length-1; i >= 0; --i){
	        dataSource[i] ^= 0xFF;
	    }
	}
}
