// A sample program that counts to 10.
for (var i = 1; i <= 10; i++)
    WScript.Echo(i);
