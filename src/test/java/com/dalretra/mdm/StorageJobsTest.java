/*
 * Exercises the file, SQLite and local-storage plugin objects from page script. record replaces
 * the named callbacks on a plugin object with functions that push "name:a,b,c" onto a shared
 * global got. got() returns that array as JSON and empties it, so each assertion sees only the
 * calls made since the last read. Callbacks arrive only after idle(), in call order.
 */
package com.dalretra.mdm;

import static org.junit.Assert.*;

import mdm.plugin.util.engine.SDCardUtil;

import org.junit.Test;

public class StorageJobsTest extends EngineTestBase {

	/** Records every callback of a plugin object as "cb:a,b,c". */
	private static void record(String obj, String... cbs) {
		// got || [] keeps earlier entries when several objects are recorded. Names are pasted into
		// a script array literal, so they must not contain a quote.
		js("var got = got || []; ['" + String.join("','", cbs) + "'].forEach(function(n) {"
				+ " " + obj + "[n] = function(a, b, c) { got.push(n + ':' + a + ',' + b + ',' + c); }; });");
	}

	private static String got() {
		String all = js("JSON.stringify(got)");
		js("got = []");
		return all;
	}

	@Test
	public void fileJob() {
		record("tmbFileMgr", "cbCreateDir", "cbCreateFile", "cbOpenFile", "cbWriteFile", "cbReadFile",
				"cbIsFileExistByPath", "cbGetFileRealPath", "cbDeleteFileByPath", "cbDeleteDirByPath");
		js("var f = tmbFileMgr; f.createDir(1, 'box://docs'); f.createFile(2, 'box://docs/a.txt');"
				+ " f.writeFile(2, 0, 'old'); f.writeFile(2, 0, \"it's\\n\"); f.writeFile(2, 1, 'say \"hi\"');"
				+ " f.openFile(3, 'box://docs/a.txt', 1); f.readFile(3, -1); f.readFile(3, 4);"
				+ " f.isFileExistByPath(7, 'box://docs/a.txt'); f.getFileRealPath('box://docs/a.txt');"
				+ " f.deleteFileByPath('box://docs/a.txt'); f.isFileExistByPath(8, 'box://docs/a.txt');"
				+ " f.deleteDir('box://docs'); f.isFileExistByPath('box://docs');");
		idle();
		String real = SDCardUtil.getBoxAbsoluteDir() + "/docs/a.txt";
		// The first argument echoes the caller's id, or 0 where the call takes none. For most
		// calls the third argument is 1 for a refusal and 0 otherwise, while reads and writes put
		// their text there. Write mode 0 replaces the content, so 'old' is overwritten, and mode 1
		// appends. readFile with -1 gives the whole file; with 4 it gives "it's".
		assertEquals("[\"cbCreateDir:1,2,0\",\"cbCreateFile:2,2,0\",\"cbWriteFile:2,0,old\",\"cbWriteFile:2,0,it's\\n\","
				+ "\"cbWriteFile:2,0,say \\\"hi\\\"\",\"cbOpenFile:3,2,0\",\"cbReadFile:3,0,it's\\nsay \\\"hi\\\"\","
				+ "\"cbReadFile:3,0,it's\",\"cbIsFileExistByPath:7,2,1\",\"cbGetFileRealPath:0,0," + real + "\","
				+ "\"cbDeleteFileByPath:0,2,0\",\"cbIsFileExistByPath:8,2,0\",\"cbDeleteDirByPath:0,2,0\","
				+ "\"cbIsFileExistByPath:0,2,0\"]", got());

		// only box:// paths without a .. segment
		js("f.createFile(4, 'docs/b.txt'); f.createDir(5, 'box://docs/../../etc'); f.openFile(6, 'box://../x', 1);"
				+ " f.isFileExistByPath(9, '/sdcard')");
		idle();
		assertEquals("[\"cbCreateFile:4,2,1\",\"cbCreateDir:5,2,1\",\"cbOpenFile:6,2,1\",\"cbIsFileExistByPath:9,2,0\"]", got());
	}

	@Test
	public void fileOpenAndWriteModesAreChecked() {
		record("tmbFileMgr", "cbCreateFile", "cbOpenFile", "cbWriteFile", "cbReadFile");
		// Mode 3 and the missing none.txt are both refused. Handle 4 opens with mode 1, and
		// writing through it is refused. getOpenMode reports 1 while the file is open and -1 after
		// closeFile.
		js("var f = tmbFileMgr; f.createFile(1, 'box://m.txt'); f.openFile(2, 'box://m.txt', 3);"
				+ " f.openFile(3, 'box://none.txt', 1); f.openFile(4, 'box://m.txt', 1);"
				+ " f.writeFile(4, 0, 'read only'); f.writeFile(1, 2, 'bad mode'); f.writeFile(9, 0, 'not open');"
				+ " f.readFile(1, -1); f.readFile(9, -1); f.getOpenMode(4); f.closeFile(4); f.getOpenMode(4)");
		idle();
		// each refused write or read answers 2,1; an empty file reads as ""; getOpenMode answers through cbReadFile
		assertEquals("[\"cbCreateFile:1,2,0\",\"cbOpenFile:2,2,1\",\"cbOpenFile:3,2,1\",\"cbOpenFile:4,2,0\","
				+ "\"cbWriteFile:4,2,1\",\"cbWriteFile:1,2,1\",\"cbWriteFile:9,2,1\",\"cbReadFile:1,0,\",\"cbReadFile:9,2,1\","
				+ "\"cbReadFile:4,2,1\",\"cbReadFile:4,2,-1\"]", got());
	}

	@Test
	public void sqliteJob() {
		record("tmbSqlite", "cbCreateTable", "cbExecSQL");
		js("tmbSqlite.cbQuerySQL = function(a, b, c) { var rows = JSON.parse(c);"
				+ " got.push(a + ',' + b + ',' + rows.length + ':' + rows[0].name + '|' + rows[1].name + '|' + rows[1].price); };");
		// The second insert carries a double quote, an SQL-doubled single quote and a newline, to
		// check they survive the script string and the query's JSON.
		js("var s = tmbSqlite; s.createOrOpenTable('shop.db', 'create table item(name text, price text)');"
				+ " s.execSQL(\"insert into item values('tea', '3')\");"
				+ " s.execSQL(\"insert into item values('say \\\"hi\\\"', 'it''s\\nok')\");"
				+ " s.querySQL('select * from item order by rowid', null); s.execSQL('insert into nowhere values(1)')");
		idle();
		// querySQL answers through cbQuerySQL with 0,0 and a JSON array of row objects keyed by
		// column name. The insert into a missing table answers 1.
		assertEquals("[\"cbCreateTable:0,2,0\",\"cbExecSQL:0,2,0\",\"cbExecSQL:0,2,0\","
				+ "\"0,0,2:tea|say \\\"hi\\\"|it's\\nok\",\"cbExecSQL:0,2,1\"]", got());
	}

	@Test
	public void createTableAnswersAtOnceForNewExistingAndBadDatabases() {
		record("tmbSqlite", "cbCreateTable");
		js("tmbSqlite.createOrOpenTable('notes.db', 'create table note(t text)')");
		idle();
		assertEquals("[\"cbCreateTable:0,2,0\"]", got());
		// a later start opens the existing file: onCreate does not run
		js("tmbSqlite.createOrOpenTable('notes.db', 'create table note(t text)');"
				+ " tmbSqlite.createOrOpenTable('bad.db', 'create tabel x')");
		// createOrOpenTable answers at once for a new database and for one that exists; SQL that
		// fails to parse answers 1.
		idle();
		assertEquals("[\"cbCreateTable:0,2,0\",\"cbCreateTable:0,2,1\"]", got());
	}

	@Test
	public void localStorageJob() {
		js("var l = tmbLocalStorage, got = []; function item(k) { got.push(String(l.getItem(k))); }"
				+ " l.setItem('a', '1'); l.setItem('b', 'two'); item('a'); item('b');"
				+ " l.setItem('a', '3'); l.setItem('b', ''); item('a'); item('b'); l.removeItem('b'); item('b');"
				+ " l.setItem('b', 'x'); l.clear(); item('a'); item('b')");
		// Setting an empty string keeps the earlier value, so b stays two. removeItem and clear
		// make getItem return null, pushed as the string "null".
		assertEquals("1,two,3,two,null,null,null", js("got.join()"));
	}
}
