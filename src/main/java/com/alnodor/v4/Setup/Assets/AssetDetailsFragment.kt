package com.alnodor.v4.Setup.Assets
